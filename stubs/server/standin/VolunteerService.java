// Part of the stand-in server: the volunteer platform (host getIforeVunloteerHost, paths
// Api/Api!<action>.action, Api/User!, Api/Topic!, Api/Reply!, Api/Category!; POST forms; replies
// {"code","message","result":{"seed","ralvazoSessionId","data"}}). Volunteers, projects, notices,
// messages, demands and Q&A topics are seeded from data/volunteer.json and changed by requests.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static standin.StandInServer.json;
import static standin.StandInServer.seed;

public class VolunteerService {

    /** A failed request: the code and message the reply carries. */
    static class Failure extends RuntimeException {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    interface Action {
        JsonElement handle(StandInServer.Call call, String user);
    }

    static final int NOT_LOGGED_IN = -1004000000;
    static final int SESSION_EXPIRED = -1003000000;

    final JsonObject data = seed("volunteer.json").getAsJsonObject();
    /** Sessions the platform no longer accepts (the user must log in again). */
    public final Set<String> expiredSessions = Collections.synchronizedSet(new HashSet<String>());
    private int mNextId = 1000;

    VolunteerService(StandInServer server) {
        api(server, "Api/Api!isVolunteer", (c, u) -> object("isVolunteer", volunteer(u) != null ? 1 : 0));
        api(server, "Api/Api!loginUserInfo", (c, u) -> userInfo(need(u)));
        api(server, "Api/Api!volunteerValidate", this::validate);
        api(server, "Api/User!registUser", this::register);
        api(server, "Api/Api!addVolunteer", this::addVolunteer);
        api(server, "Api/Api!unbindVolunteer", this::unbind);
        api(server, "Api/Api!projectTypeList", (c, u) -> page(c, list("projectTypes")));
        api(server, "Api/Api!projectList", this::projectList);
        api(server, "Api/Api!projectDetail", (c, u) -> projectOut(byId("projects", "projectId", c.param("projectId"))));
        api(server, "Api/Api!projectActivities", (c, u) -> page(c, where("activities", "projectId", c.param("projectId"))));
        api(server, "Api/Api!activityDetail", (c, u) -> byId("activities", "actId", c.param("actId")));
        api(server, "Api/Api!serviceMap", this::serviceMap);
        api(server, "Api/Api!myActivities", this::myActivities);
        api(server, "Api/Api!myServiceDuration", this::myDuration);
        api(server, "Api/Api!noticeList", (c, u) -> page(c, sorted(list("notices"), "modDate")));
        api(server, "Api/Api!noticeUrl", (c, u) -> {
            byId("notices", "newsId", c.param("newsId"));
            return object("url", "http://" + c.host + "/volunteer/notice/" + c.param("newsId") + ".html");
        });
        server.route("/volunteer/notice/*", this::noticePage);
        api(server, "Api/Api!messageList", this::messageList);
        api(server, "Api/Api!messageDetail", this::messageDetail);
        api(server, "Api/Api!liveMessage", this::leaveMessage);
    }

    /** Registers an action: checks the session, runs it and wraps its data or failure. */
    void api(StandInServer server, String action, Action handler) {
        server.route("/" + action + ".action", call -> {
            JsonObject reply = new JsonObject();
            JsonObject result = new JsonObject();
            String session = call.param("ralvazoSessionId");
            try {
                String user = call.param("userid");
                if (session != null && (expiredSessions.contains(session) || user == null || !session.startsWith("s" + user + "-"))) {
                    throw new Failure(SESSION_EXPIRED, "登录已失效，请重新登录");
                }
                JsonElement out;
                synchronized (this) {
                    out = handler.handle(call, session == null ? null : user);
                }
                reply.addProperty("code", 1);
                reply.addProperty("message", "");
                result.add("data", out == null ? JsonNull.INSTANCE : out);
            } catch (Failure f) {
                reply.addProperty("code", f.code);
                reply.addProperty("message", f.getMessage());
            }
            result.addProperty("seed", String.valueOf(System.currentTimeMillis()));
            if (session != null) {
                result.addProperty("ralvazoSessionId", session);
            }
            reply.add("result", result);
            return json(reply);
        });
    }

    // ---- identity

    static String need(String user) {
        if (user == null) {
            throw new Failure(NOT_LOGGED_IN, "请先登录");
        }
        return user;
    }

    JsonObject volunteer(String user) {
        return user == null ? null : first(where("volunteers", "userId", user));
    }

    JsonObject needVolunteer(String user) {
        JsonObject v = volunteer(need(user));
        if (v == null) {
            throw new Failure(-100, "您还不是志愿者");
        }
        return v;
    }

    JsonObject userInfo(String user) {
        JsonObject v = needVolunteer(user);
        JsonObject info = object("volunteerType", v.get("volunteerType").getAsInt());
        info.add("idNumber", v.get("idNumber"));
        info.add("trueName", v.get("trueName"));
        return info;
    }

    JsonElement validate(StandInServer.Call c, String user) {
        need(user);
        String id = String.valueOf(c.param("idNumber"));
        JsonObject out = object("idValidate", 0);
        JsonObject person = first(where("people", "idNumber", id));
        if (!id.matches("\\d{17}[\\dXx]")) {
            out.addProperty("idValidateMsg", "身份证号格式不正确");
        } else if (person != null && !person.get("trueName").getAsString().equals(c.param("trueName"))) {
            out.addProperty("idValidateMsg", "姓名与身份证号不符");
        } else {
            JsonObject v = first(where("volunteers", "idNumber", id));
            out.addProperty("idValidate", 1);
            out.addProperty("isVolunteer", v != null || (person != null && person.has("volunteer")) ? 1 : 0);
            out.addProperty("volunteerUser", v != null ? Integer.parseInt(v.get("userId").getAsString()) : 0);
            out.addProperty("userName", v != null ? v.get("username").getAsString() : "");
        }
        return out;
    }

    JsonElement register(StandInServer.Call c, String user) {
        need(user);
        if (volunteer(user) != null || first(where("volunteers", "idNumber", c.param("idNumber"))) != null) {
            throw new Failure(-101, "该身份证号已注册志愿者");
        }
        JsonObject v = new JsonObject();
        v.addProperty("userId", user);
        v.addProperty("username", c.param("username"));
        v.addProperty("password", c.param("password"));
        v.addProperty("trueName", c.param("trueName"));
        v.addProperty("idNumber", c.param("idNumber"));
        v.addProperty("volunteerType", 1);
        v.addProperty("teamId", 0);
        data.getAsJsonArray("volunteers").add(v);
        return userInfo(user);
    }

    JsonElement addVolunteer(StandInServer.Call c, String user) {
        need(user);
        JsonObject person = first(where("people", "idNumber", c.param("idNumber")));
        if (person == null || !person.has("volunteer")) {
            throw new Failure(-102, "没有该志愿者");
        }
        return register(c, user);
    }

    JsonElement unbind(StandInServer.Call c, String user) {
        need(user);
        JsonObject v = first(where("volunteers", "idNumber", c.param("idNumber")));
        if (v == null || !v.get("password").getAsString().equals(c.param("password"))) {
            throw new Failure(-103, "密码错误");
        }
        return object("userName", v.get("username").getAsString());
    }

    // ---- projects, map, records

    JsonElement projectList(StandInServer.Call c, String user) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject p : list("projects")) {
            boolean type = "-999".equals(c.param("projectTypeId")) || p.get("projectTypeId").getAsString().equals(c.param("projectTypeId"));
            if (type && p.get("state").getAsString().equals(c.param("state"))) {
                out.add(projectOut(p));
            }
        }
        return page(c, out);
    }

    JsonObject projectOut(JsonObject p) {
        JsonObject out = p.deepCopy();
        out.add("projectType", byId("projectTypes", "projectTypeId", p.get("projectTypeId").getAsString()).get("projectTypeName"));
        return out;
    }

    JsonElement serviceMap(StandInServer.Call c, String user) {
        boolean teams = "1".equals(c.param("mapType"));
        double lat = Double.parseDouble(c.param("latitude"));
        double lng = Double.parseDouble(c.param("longitude"));
        double distance = Double.parseDouble(c.param("distance"));
        JsonArray out = new JsonArray();
        for (JsonObject o : list(teams ? "teams" : "projects")) {
            double dLat = (o.get("latitude").getAsDouble() - lat) * 111000;
            double dLng = (o.get("longitude").getAsDouble() - lng) * 111000 * Math.cos(Math.toRadians(lat));
            if (Math.sqrt(dLat * dLat + dLng * dLng) <= distance) {
                JsonObject item = new JsonObject();
                for (String key : teams ? new String[]{"teamId", "teamName"} : new String[]{"projectId", "projectName"}) {
                    item.add(key, o.get(key));
                }
                item.add("latitude", o.get("latitude"));
                item.add("longitude", o.get("longitude"));
                out.add(item);
            }
        }
        return out;
    }

    JsonElement myActivities(StandInServer.Call c, String user) {
        needVolunteer(user);
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject a : list("activities")) {
            if (a.getAsJsonArray("members").contains(new JsonPrimitive(user))) {
                JsonObject item = a.deepCopy();
                item.remove("members");
                JsonObject d = duration(user, a.get("actId").getAsInt());
                item.addProperty("duration", d == null ? "未确认时长" : hours(d.get("duration").getAsLong()));
                out.add(item);
            }
        }
        return page(c, out);
    }

    JsonObject duration(String user, int actId) {
        for (JsonObject d : list("durations")) {
            if (d.get("userId").getAsString().equals(user) && d.get("actId").getAsInt() == actId) {
                return d;
            }
        }
        return null;
    }

    static String hours(long ms) {
        return (ms / 360000) / 10.0 + "小时";
    }

    JsonElement myDuration(StandInServer.Call c, String user) {
        needVolunteer(user);
        long sum = 0;
        for (JsonObject d : where("durations", "userId", user)) {
            sum += d.get("duration").getAsLong();
        }
        return object("duration", String.valueOf(sum));
    }

    // ---- notices and messages

    StandInServer.Reply noticePage(StandInServer.Call c) {
        String id = c.path.substring(c.path.lastIndexOf('/') + 1).replace(".html", "");
        JsonObject n = first(where("notices", "newsId", id));
        if (n == null) {
            return StandInServer.text(404, "no such notice");
        }
        String html = "<html><head><meta charset=\"utf-8\"><title>" + n.get("title").getAsString() + "</title></head><body><h3>"
                + n.get("title").getAsString() + "</h3><p>" + n.get("body").getAsString() + "</p></body></html>";
        return new StandInServer.Reply(200, "text/html; charset=utf-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    JsonElement messageList(StandInServer.Call c, String user) {
        needVolunteer(user);
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject m : sorted(where("messages", "userId", user), "sendDate")) {
            JsonObject item = object("msgId", m.get("msgId").getAsInt());
            item.addProperty("replied", m.has("reply") ? 1 : 0);
            item.add("content", m.get("content"));
            item.addProperty("modDate", m.has("reply") ? m.getAsJsonObject("reply").get("replyDate").getAsLong() : m.get("sendDate").getAsLong());
            out.add(item);
        }
        return page(c, out);
    }

    JsonElement messageDetail(StandInServer.Call c, String user) {
        JsonObject m = byId("messages", "msgId", c.param("msgId"));
        if (!m.get("userId").getAsString().equals(need(user))) {
            throw new Failure(-104, "没有该留言");
        }
        JsonObject msg = m.deepCopy();
        msg.remove("reply");
        msg.remove("userId");
        JsonObject out = new JsonObject();
        out.add("msg", msg);
        if (m.has("reply")) {
            out.add("reply", m.get("reply"));
        }
        return out;
    }

    JsonElement leaveMessage(StandInServer.Call c, String user) {
        JsonObject v = needVolunteer(user);
        String content = c.param("content");
        if (content == null || content.trim().isEmpty()) {
            throw new Failure(-105, "留言内容不能为空");
        }
        if (c.param("phone") == null || !c.param("phone").matches("1\\d{10}")) {
            throw new Failure(-106, "请填写正确的手机号");
        }
        if (!v.get("idNumber").getAsString().equals(c.param("idNumber"))) {
            throw new Failure(-107, "身份信息不符");
        }
        JsonObject m = new JsonObject();
        m.addProperty("msgId", ++mNextId);
        m.addProperty("userId", user);
        m.add("sender", v.get("trueName"));
        m.addProperty("receiver", "志愿者服务中心");
        m.addProperty("phone", c.param("phone"));
        m.addProperty("content", content);
        m.addProperty("sendDate", System.currentTimeMillis());
        data.getAsJsonArray("messages").add(m);
        return null;
    }

    // ---- data helpers

    List<JsonObject> list(String name) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : data.getAsJsonArray(name)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    public List<JsonObject> where(String name, String key, String value) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject o : list(name)) {
            if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(value)) {
                out.add(o);
            }
        }
        return out;
    }

    JsonObject byId(String name, String key, String value) {
        JsonObject o = first(where(name, key, value));
        if (o == null) {
            throw new Failure(-404, "内容不存在或已删除");
        }
        return o;
    }

    static JsonObject first(List<JsonObject> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    /** Newest first by the given time field. */
    static List<JsonObject> sorted(List<JsonObject> list, String key) {
        List<JsonObject> out = new ArrayList<JsonObject>(list);
        out.sort((a, b) -> Long.compare(b.get(key).getAsLong(), a.get(key).getAsLong()));
        return out;
    }

    /** One page (pageNo from 1) of the list. */
    static JsonArray page(StandInServer.Call c, List<JsonObject> all) {
        int no = CmsService.parse(c.param("pageNo"), 1);
        int size = CmsService.parse(c.param("pageSize"), 15);
        JsonArray out = new JsonArray();
        for (int i = (no - 1) * size; i >= 0 && i < all.size() && out.size() < size; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    static JsonObject object(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, StandInServer.GSON.toJsonTree(value));
        return o;
    }
}
