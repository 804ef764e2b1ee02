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
    private final StandInServer server;

    VolunteerService(StandInServer server) {
        this.server = server;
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
        api(server, "Api/Api!activityDetail", (c, u) -> activityOrDemand(c.param("actId")));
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
        // part 2: demands, helping, confirming, evaluating, team and Q&A
        api(server, "Api/Api!depts", (c, u) -> depts(c.param("parentId"), c.param("deptType")));
        api(server, "Api/Api!publishDemand", this::publishDemand);
        api(server, "Api/Api!myDemand", this::myDemand);
        api(server, "Api/Api!demandDetail", (c, u) -> demandOut(demand(c.param("helpId"))));
        api(server, "Api/Api!delDemand", this::deleteDemand);
        api(server, "Api/Api!realNameCheck", (c, u) -> object("valid", needVolunteer(u).has("idNumber") ? 1 : 0));
        api(server, "Api/Api!demandList", (c, u) -> page(c, openDemands(u, false)));
        api(server, "Api/Api!demandToMe", (c, u) -> page(c, openDemands(u, true)));
        api(server, "Api/Api!orderDemand", (c, u) -> take(c, u, false));
        api(server, "Api/Api!receiveDemand", (c, u) -> take(c, u, true));
        api(server, "Api/Api!myReceivedDemand", this::receivedDemands);
        api(server, "Api/Api!teamActivityList", this::teamMissions);
        api(server, "Api/Api!teamMemberList", this::teamMembers);
        api(server, "Api/Api!confirmDuration", this::confirmDuration);
        api(server, "Api/Api!evaluateDemander", this::evaluate);
        api(server, "Api/Category!categoryList", (c, u) -> page(c, list("categories")));
        api(server, "Api/Topic!topicList", this::topicList);
        api(server, "Api/Topic!topicDetail", (c, u) -> topicOut(byId("topics", "topicId", c.param("topicId")), true));
        api(server, "Api/Reply!replyList", this::replyList);
        api(server, "Api/Topic!addTopic", this::addTopic);
        api(server, "Api/Reply!addReply", this::addReply);
        api(server, "Api/Reply!bestReply", this::bestReply);
    }

    /** Registers an action: checks the session, runs it and wraps its data or failure. */
    void api(StandInServer server, String action, Action handler) {
        server.route("/" + action + ".action", call -> {
            JsonObject reply = new JsonObject();
            JsonObject result = new JsonObject();
            String session = call.param("ralvazoSessionId");
            try {
                String user = call.param("userid");
                if (session != null && expiredSessions.contains(session)) {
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

    // ---- demands

    JsonArray depts(String parentId, String type) {
        JsonArray out = new JsonArray();
        for (JsonObject d : where("depts", "parentId", parentId)) {
            if (d.get("deptType").getAsString().equals(type)) {
                JsonObject item = object("deptId", d.get("deptId").getAsLong());
                item.add("name", d.get("name"));
                item.add("childs", depts(d.get("deptId").getAsString(), type));
                out.add(item);
            }
        }
        return out;
    }

    JsonElement publishDemand(StandInServer.Call c, String user) {
        JsonObject v = needVolunteer(user);
        if (c.param("title") == null || c.param("title").trim().isEmpty()) {
            throw new Failure(-108, "需求名称不能为空");
        }
        JsonObject dept = byId("depts", "deptId", c.param("deptId"));
        JsonObject d = new JsonObject();
        d.addProperty("helpId", ++mNextId);
        d.addProperty("userId", user);
        for (String key : new String[]{"title", "address", "memo", "phone"}) {
            d.addProperty(key, c.param(key));
        }
        for (String key : new String[]{"deptId", "startTime", "duration", "needAgeMin", "needAgeMax", "needSex"}) {
            d.addProperty(key, Long.parseLong(c.param(key) == null ? "0" : c.param(key)));
        }
        d.add("trueName", v.get("trueName"));
        d.add("dept", dept.get("name"));
        data.getAsJsonArray("demands").add(d);
        return null;
    }

    JsonObject demand(String helpId) {
        JsonObject d = byId("demands", "helpId", helpId);
        if (d.has("removed")) {
            throw new Failure(-404, "该需求已删除");
        }
        return d;
    }

    /** A demand as the beans read it, with its state for the demander and its stage for the helper. */
    JsonObject demandOut(JsonObject d) {
        JsonObject out = d.deepCopy();
        out.addProperty("state", d.has("done") ? "已完成" : d.has("taker") ? "已接单" : "待接单");
        out.addProperty("stage", d.has("evaluated") ? 3 : d.has("done") ? 1 : d.has("taker") ? 2 : 0);
        out.addProperty("removable", 1);
        out.addProperty("endTime", d.get("startTime").getAsLong() + d.get("duration").getAsLong());
        out.addProperty("demandAddress", d.has("dept") ? d.get("dept").getAsString() : d.get("address").getAsString());
        if (d.has("linkman")) {
            out.add("volunteerPhone", d.get("volunteerPhone"));
        }
        return out;
    }

    JsonElement myDemand(StandInServer.Call c, String user) {
        needVolunteer(user);
        String state = String.valueOf(c.param("state"));
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject d : sorted(where("demands", "userId", user), "startTime")) {
            int s = d.has("done") ? 3 : d.has("taker") ? 2 : 1;
            if (!d.has("removed") && ("0".equals(state) || String.valueOf(s).equals(state))) {
                out.add(demandOut(d));
            }
        }
        return page(c, out);
    }

    JsonElement deleteDemand(StandInServer.Call c, String user) {
        JsonObject d = demand(c.param("helpId"));
        if (!d.get("userId").getAsString().equals(needVolunteer(user).get("userId").getAsString())) {
            throw new Failure(-109, "只能删除自己的需求");
        }
        d.addProperty("removed", true);
        return null;
    }

    List<JsonObject> openDemands(String user, boolean assigned) {
        needVolunteer(user);
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject d : sorted(list("demands"), "startTime")) {
            boolean mine = d.has("assignee") && d.get("assignee").getAsString().equals(user);
            if (!d.has("removed") && !d.has("taker") && !d.get("userId").getAsString().equals(user)
                    && (assigned ? mine : !d.has("assignee"))) {
                out.add(demandOut(d));
            }
        }
        return out;
    }

    JsonElement take(StandInServer.Call c, String user, boolean assigned) {
        needVolunteer(user);
        JsonObject d = demand(c.param("helpId"));
        if (d.has("taker")) {
            throw new Failure(-110, "该需求已被接单");
        }
        if (assigned != (d.has("assignee") && d.get("assignee").getAsString().equals(user))) {
            throw new Failure(-111, "该需求未指派给您");
        }
        if (c.param("linkman") == null || c.param("linkman").trim().isEmpty() || c.param("phone") == null) {
            throw new Failure(-112, "请填写联系人和电话");
        }
        d.addProperty("taker", user);
        d.addProperty("takeType", c.param("type") == null ? "2" : c.param("type"));
        d.addProperty("linkman", c.param("linkman"));
        d.addProperty("volunteerPhone", c.param("phone"));
        return null;
    }

    JsonElement receivedDemands(StandInServer.Call c, String user) {
        needVolunteer(user);
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject d : sorted(where("demands", "taker", user), "startTime")) {
            out.add(demandOut(d));
        }
        return page(c, out);
    }

    JsonObject activityOrDemand(String id) {
        JsonObject a = first(where("activities", "actId", id));
        if (a != null) {
            return a;
        }
        JsonObject d = demandOut(demand(id));
        JsonObject out = object("actId", d.get("helpId").getAsInt());
        out.add("actName", d.get("title"));
        out.add("startTime", d.get("startTime"));
        out.add("endTime", d.get("endTime"));
        out.add("actUser", d.get("trueName"));
        out.add("descriptioin", d.get("memo"));
        out.add("address", d.get("address"));
        return out;
    }

    // ---- team, durations and evaluations

    /** The team's activities as missions: to confirm (state 1) or confirmed (state 2). */
    JsonElement teamMissions(StandInServer.Call c, String user) {
        JsonObject v = needVolunteer(user);
        if (v.get("volunteerType").getAsInt() != 2) {
            throw new Failure(-113, "只有队长可以管理团队");
        }
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject a : sorted(list("activities"), "startTime")) {
            JsonObject p = byId("projects", "projectId", a.get("projectId").getAsString());
            if (p.get("teamId").equals(v.get("teamId")) && a.has("confirmed") == "2".equals(c.param("state"))) {
                JsonObject m = object("actId", a.get("actId").getAsInt());
                m.add("actName", a.get("actName"));
                m.add("title", a.get("actName"));
                m.add("address", a.get("address"));
                m.add("startTime", a.get("startTime"));
                m.add("endTime", a.get("endTime"));
                m.addProperty("stage", a.has("evaluated") ? 3 : a.has("confirmed") ? 1 : 2);
                out.add(m);
            }
        }
        return page(c, out);
    }

    JsonElement teamMembers(StandInServer.Call c, String user) {
        needVolunteer(user);
        JsonObject p = byId("projects", "projectId", byId("activities", "actId", c.param("actId")).get("projectId").getAsString());
        JsonArray out = new JsonArray();
        for (JsonObject v : where("volunteers", "teamId", p.get("teamId").getAsString())) {
            JsonObject m = object("userId", Integer.parseInt(v.get("userId").getAsString()));
            m.add("userName", v.get("username"));
            m.add("trueName", v.get("trueName"));
            m.addProperty("image", "");
            out.add(m);
        }
        return out;
    }

    JsonElement confirmDuration(StandInServer.Call c, String user) {
        needVolunteer(user);
        if (c.param("image") == null || c.param("image").trim().isEmpty()) {
            throw new Failure(-114, "请签名");
        }
        long duration = Long.parseLong(c.param("endTime")) - Long.parseLong(c.param("startTime"));
        if (duration <= 0) {
            throw new Failure(-115, "开始时间必须小于结束时间");
        }
        String id = c.param("actId");
        List<String> users = new ArrayList<String>();
        JsonObject target;
        if ("2".equals(c.param("type"))) {
            target = byId("activities", "actId", id);
            for (String u : String.valueOf(c.param("userIds")).split(",")) {
                if (!u.trim().isEmpty()) {
                    users.add(u.trim());
                    if (!target.getAsJsonArray("members").contains(new JsonPrimitive(u.trim()))) {
                        target.getAsJsonArray("members").add(u.trim());
                    }
                }
            }
            target.addProperty("confirmed", true);
        } else {
            target = demand(id);
            if (!user.equals(target.has("taker") ? target.get("taker").getAsString() : null)) {
                throw new Failure(-116, "您没有接这个需求");
            }
            users.add(user);
            target.addProperty("done", true);
        }
        target.addProperty("score", c.param("score"));
        target.addProperty("signature", c.param("image").length());
        for (String u : users) {
            JsonObject d = duration(u, Integer.parseInt(id));
            if (d == null) {
                d = object("userId", u);
                d.addProperty("actId", Integer.parseInt(id));
                data.getAsJsonArray("durations").add(d);
            }
            d.addProperty("duration", duration);
        }
        return null;
    }

    JsonElement evaluate(StandInServer.Call c, String user) {
        needVolunteer(user);
        JsonObject target = first(where("activities", "actId", c.param("actId")));
        if (target == null) {
            target = demand(c.param("actId"));
        }
        if (!target.has("confirmed") && !target.has("done")) {
            throw new Failure(-117, "请先确认时长");
        }
        target.addProperty("evaluated", true);
        target.addProperty("evaluation", c.param("content"));
        target.addProperty("evaluationScore", c.param("score"));
        return null;
    }

    // ---- Q&A board

    /** The user's id on the boards: the user system's forum id, 0 without one. */
    long boardId(String user) {
        for (JsonElement u : server.user.users) {
            JsonObject o = u.getAsJsonObject();
            if (o.get("userId").getAsString().equals(user)) {
                return o.has("ralvazoUid") ? o.get("ralvazoUid").getAsLong() : 0;
            }
        }
        return 0;
    }

    JsonObject topicOut(JsonObject t, boolean withBest) {
        JsonObject out = t.deepCopy();
        out.remove("userId");
        out.add("categoryName", byId("categories", "categoryId", t.get("categoryId").getAsString()).get("categoryName"));
        out.addProperty("initUserId", boardId(t.get("userId").getAsString()));
        out.addProperty("hasReply", t.has("best") ? 1 : 0);
        out.addProperty("replyCount", where("replies", "topicId", t.get("topicId").getAsString()).size());
        out.addProperty("images", "");
        out.addProperty("topicId", t.get("topicId").getAsString());
        if (withBest && t.has("best")) {
            out.add("reply", replyOut(byId("replies", "replyId", t.get("best").getAsString())));
        }
        return out;
    }

    JsonObject replyOut(JsonObject r) {
        JsonObject out = r.deepCopy();
        out.remove("userId");
        out.addProperty("initUserId", boardId(r.get("userId").getAsString()));
        out.addProperty("images", "");
        return out;
    }

    JsonElement topicList(StandInServer.Call c, String user) {
        String type = String.valueOf(c.param("searchType"));
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject t : sorted(list("topics"), "initDate")) {
            boolean mine = t.get("userId").getAsString().equals(user);
            boolean replied = false;
            for (JsonObject r : where("replies", "topicId", t.get("topicId").getAsString())) {
                replied |= r.get("userId").getAsString().equals(user);
            }
            if (!t.has("held") && ("0".equals(type) || "1".equals(type) && mine || "2".equals(type) && replied)) {
                out.add(topicOut(t, false));
            }
        }
        return page(c, out);
    }

    JsonElement replyList(StandInServer.Call c, String user) {
        JsonObject t = byId("topics", "topicId", c.param("topicId"));
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject r : sorted(where("replies", "topicId", c.param("topicId")), "initDate")) {
            if (!r.has("held") && !r.get("replyId").equals(t.get("best"))) {
                out.add(replyOut(r));
            }
        }
        return page(c, out);
    }

    boolean held(String... texts) {
        for (JsonElement k : data.getAsJsonArray("keywords")) {
            for (String text : texts) {
                if (text != null && text.contains(k.getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    JsonElement addTopic(StandInServer.Call c, String user) {
        JsonObject v = needVolunteer(user);
        if (c.param("title") == null || c.param("title").trim().isEmpty()) {
            throw new Failure(-118, "请输入标题");
        }
        byId("categories", "categoryId", c.param("categoryId"));
        JsonObject t = object("topicId", ++mNextId);
        t.addProperty("title", c.param("title"));
        t.addProperty("categoryId", Integer.parseInt(c.param("categoryId")));
        t.addProperty("content", c.param("content"));
        t.addProperty("userId", user);
        t.add("initUserName", v.get("trueName"));
        t.addProperty("initDate", System.currentTimeMillis());
        if (held(c.param("title"), c.param("content"))) {
            t.addProperty("held", true);
        }
        data.getAsJsonArray("topics").add(t);
        return object("state", t.has("held") ? 0 : 1);
    }

    JsonElement addReply(StandInServer.Call c, String user) {
        JsonObject v = needVolunteer(user);
        byId("topics", "topicId", c.param("topicId"));
        if (c.param("content") == null || c.param("content").trim().isEmpty()) {
            throw new Failure(-119, "请输入回复内容");
        }
        JsonObject r = object("replyId", ++mNextId);
        r.addProperty("topicId", Integer.parseInt(c.param("topicId")));
        r.addProperty("content", c.param("content"));
        r.addProperty("userId", user);
        r.add("initUserName", v.get("trueName"));
        r.addProperty("initDate", System.currentTimeMillis());
        if (held(c.param("content"))) {
            r.addProperty("held", true);
        }
        data.getAsJsonArray("replies").add(r);
        return object("state", r.has("held") ? 0 : 1);
    }

    JsonElement bestReply(StandInServer.Call c, String user) {
        JsonObject t = byId("topics", "topicId", c.param("topicId"));
        JsonObject r = byId("replies", "replyId", c.param("replyId"));
        if (!t.get("userId").getAsString().equals(need(user))) {
            throw new Failure(-120, "只有提问者可以设置最佳回复");
        }
        if (!r.get("topicId").equals(t.get("topicId")) || t.has("best")) {
            throw new Failure(-121, "不能设置该回复");
        }
        t.add("best", r.get("replyId"));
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
