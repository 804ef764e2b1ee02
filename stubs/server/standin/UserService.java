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
}
