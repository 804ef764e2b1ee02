// Part of the stand-in server: the user system (host getIforeUserHost, paths qian_yan/api/<name>,
// POST forms, replies {"code":1,"result":...} with the session fields at the top level).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import static standin.StandInServer.json;
import static standin.StandInServer.ok;
import static standin.StandInServer.seed;

public class UserService {

    static final String API = "/qian_yan/api/";

    /** Registered users (their JSON as the app's UserInfo names it, plus the password). */
    final JsonArray users = seed("users.json").getAsJsonArray();

    /** The daily sign-in offer; null when the server has none. */
    public volatile JsonObject signInfo = seed("signinfo.json").getAsJsonObject();

    UserService(StandInServer server) {
        server.route(API + "getSignInfo", call -> {
            if (signInfo == null) {
                return json(StandInServer.error(-100000, "no sign-in offer"));
            }
            JsonObject info = signInfo.deepCopy();
            info.addProperty("image", CmsService.absolute(call, info.get("image").getAsString()));
            return json(ok(info));
        });
        server.route(API + "mobileExist", call -> {
            String mobile = call.param("mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                return json(StandInServer.error(-100000, "手机号不正确"));
            }
            return json(userByMobile(mobile) != null ? StandInServer.error(-100070, "手机号已注册") : ok(null));
        });
        server.route(API + "findUser", call -> {
            JsonObject u = userByMobile(String.valueOf(call.param("username")));
            if (u == null) {
                return json(StandInServer.error(-100010, "用户不存在"));
            }
            if (!u.get("password").getAsString().equals(call.param("password"))) {
                return json(StandInServer.error(-100020, "密码错误"));
            }
            return json(userReply(u));
        });
        // job 18, share score and invitation code
        server.route(API + "task/*", this::task);
        server.route(API + "qr/generator/invitation", call -> {
            JsonObject u = userById(call.param("userid"));
            if (u == null) {
                return json(StandInServer.error(-100010, "用户不存在"));
            }
            JsonObject qr = new JsonObject();
            qr.addProperty("qrcode", u.get("inviteCode").getAsString());
            return json(ok(qr));
        });
    }

    /** {"code":1,"result":user} with the session fields at the top level; the password stays here. */
    synchronized JsonObject userReply(JsonObject user) {
        JsonObject info = user.deepCopy();
        info.remove("password");
        try {
            info.addProperty("truename", URLEncoder.encode(user.get("truename").getAsString(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        JsonObject reply = ok(info);
        reply.addProperty("ralvazoSessionId", "s" + user.get("userId").getAsString() + "-" + System.nanoTime());
        reply.addProperty("seed", String.valueOf(System.currentTimeMillis()));
        return reply;
    }

    synchronized JsonObject userByMobile(String mobile) {
        for (JsonElement u : users) {
            if (mobile.equals(u.getAsJsonObject().get("mobile").getAsString())) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    // job 18: score tasks (score and daily limit per type) and what each user did of them today
    final JsonArray tasks = seed("tasks.json").getAsJsonArray();
    final java.util.Map<String, Integer> tasksDone = new java.util.HashMap<String, Integer>();

    public synchronized JsonObject userById(String userId) {
        for (JsonElement u : users) {
            if (u.getAsJsonObject().get("userId").getAsString().equals(userId)) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    /** How often the user did the task today. */
    public synchronized int done(String userId, String type) {
        return tasksDone.getOrDefault(userId + "/" + type + "/" + java.time.LocalDate.now(), 0);
    }

    /** task/<type>: awards the task's score while the daily limit is not reached; result = points awarded. */
    private synchronized StandInServer.Reply task(StandInServer.Call call) {
        String type = call.path.substring((API + "task/").length());
        JsonObject u = userById(call.param("userid"));
        JsonObject task = null;
        for (JsonElement t : tasks) {
            task = type.equals(t.getAsJsonObject().get("type").getAsString()) ? t.getAsJsonObject() : task;
        }
        if (u == null || task == null || !type.equals(call.param(type))) {
            return json(StandInServer.error(-100000, u == null ? "用户不存在" : "没有这个任务"));
        }
        int done = done(u.get("userId").getAsString(), type);
        int award = done < task.get("limit").getAsInt() ? task.get("score").getAsInt() : 0;
        tasksDone.put(u.get("userId").getAsString() + "/" + type + "/" + java.time.LocalDate.now(), done + 1);
        u.addProperty("score", u.get("score").getAsInt() + award);
        return json(ok(award));
    }
}
