// Part of the stand-in server: the user system (host getIforeUserHost, paths qian_yan/api/<name>,
// POST forms, replies {"code":1,"result":...} with the session fields at the top level).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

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
            JsonObject u = userByName(String.valueOf(call.param("username")));
            if (u == null) {
                return json(StandInServer.error(-100010, "用户不存在"));
            }
            if (!u.get("password").getAsString().equals(call.param("password"))) {
                return json(StandInServer.error(-100020, "密码错误"));
            }
            return json(userReply(u));
        });
        // a scanned QR code: a user's invite code (alone or in the app's share link) or another code
        server.route(API + "qr/scan", call -> {
            String code = call.param("qrcode");
            String invite = code.contains("invitecode=") ? code.substring(code.indexOf("invitecode=") + 11).split("&")[0] : code.trim();
            JsonObject result = new JsonObject();
            boolean isInvite = userByInviteCode(invite) != null;
            result.addProperty("type", isInvite ? "invitecode" : "qrcode");
            result.addProperty("qrresult", isInvite ? invite : code);
            return json(ok(result));
        });
        accountRoutes(server); // registration, reset, profile, safety, score tasks
        // invitation code (the share score is one of the user's score tasks)
        server.route(API + "qr/generator/invitation", call -> user(call, u -> {
            JsonObject qr = new JsonObject();
            qr.addProperty("qrcode", u.get("inviteCode").getAsString());
            return ok(qr);
        }));
        // score page, mall product pages and orders (web pages; pay links go to WeChat pay)
        server.route(API + URL_SCORE_PAGE, call -> page(call, this::scorePage));
        server.route(API + "shangcheng/system", call -> page(call, this::productPage));
        server.route(API + "myOrder", call -> page(call, this::orderPage));
        mServer = server;
    }

    /** SMS codes sent, by mobile (what the phone received), and mobiles whose code was checked. */
    public final Map<String, String> smsCodes = new HashMap<String, String>();
    final Set<String> checkedMobiles = new HashSet<String>();
    /** Uploaded avatars by user id, and score tasks done: "uid/day/type" (regist: "uid//regist") to count. */
    public final Map<String, byte[]> avatars = new HashMap<String, byte[]>();
    final Map<String, Integer> tasksDone = new HashMap<String, Integer>();
    final Map<String, String> loginSerials = new HashMap<String, String>();
    private final Random mRandom = new Random();

    private void accountRoutes(StandInServer server) {
        server.route(API + "sendSmsCode", call -> {
            String mobile = call.param("mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                return json(StandInServer.error(-100000, "手机号不正确"));
            }
            synchronized (this) {
                smsCodes.put(mobile, String.format("%06d", mRandom.nextInt(1000000)));
            }
            return json(ok(null));
        });
        server.route(API + "smsCodeOk", call -> {
            String mobile = call.param("mobile");
            synchronized (this) {
                if (mobile == null || !smsCodes.containsKey(mobile) || !smsCodes.get(mobile).equals(call.param("smscode"))) {
                    return json(StandInServer.error(-100040, "验证码错误"));
                }
                checkedMobiles.add(mobile);
            }
            return json(ok(null));
        });
        server.route(API + "saveUserInfo", call -> json(register(call)));
        server.route(API + "resetPwd", call -> {
            JsonObject u = userByMobile(String.valueOf(call.param("mobile")));
            if (u == null) {
                return json(StandInServer.error(-100010, "用户不存在"));
            }
            return json(checked(call.param("mobile")) ? set(u, "password", call.param("password"))
                    : StandInServer.error(-100040, "验证码未验证"));
        });
        server.route(API + "getUserInfo", call -> user(call, u -> ok(null)));
        server.route(API + "modifyGender", call -> user(call, u -> set(u, "gender", call.param("gender"))));
        server.route(API + "modifyBirthday", call -> user(call, u -> {
            synchronized (this) {
                u.addProperty("userBirthDay", Long.parseLong(call.param("birthday")));
            }
            return ok(null);
        }));
        server.route(API + "editTruename", call -> user(call, u -> {
            String nick = decode(call.param("truename"));
            for (JsonElement other : users) {
                if (other != u && nick.equals(other.getAsJsonObject().get("truename").getAsString())) {
                    return StandInServer.error(-100110, "昵称已存在");
                }
            }
            return set(u, "truename", nick);
        }));
        server.route(API + "editPwd", call -> user(call, u -> u.get("password").getAsString().equals(call.param("oldpassword"))
                ? set(u, "password", call.param("newpassword")) : StandInServer.error(-100020, "密码错误")));
        server.route(API + "editHeadimg", call -> user(call, u -> {
            byte[] picture = call.files.get("headimg");
            if (picture == null) {
                return StandInServer.error(-100000, "没有图片");
            }
            synchronized (this) {
                avatars.put(u.get("userId").getAsString(), picture);
            }
            return set(u, "headimg", "http://" + call.host + "/qian_yan/headimg/" + u.get("userId").getAsString() + ".jpg");
        }));
        server.route("/qian_yan/headimg/*", call -> {
            byte[] picture = avatars.get(call.path.replaceAll(".*/|\\.jpg$", ""));
            return picture == null ? StandInServer.text(404, "no avatar") : StandInServer.bytes("image/jpeg", picture);
        });
        server.route(API + "bindMobile", call -> user(call, u -> {
            String mobile = call.param("mobile");
            if (userByMobile(String.valueOf(mobile)) != null) {
                return StandInServer.error(-100070, "手机号已注册");
            }
            return checked(mobile) ? set(u, "mobile", mobile) : StandInServer.error(-100040, "验证码未验证");
        }));
        server.route(API + "task/*", call -> user(call, u -> task(u, call.path.substring((API + "task/").length()))));
        server.route("/information/*", call -> StandInServer.bytes("text/html; charset=utf-8",
                StandInServer.seedBytes("agreement.html")));
    }

    interface Change {
        JsonObject apply(JsonObject user) throws IOException;
    }

    /** Runs a change on the user the request names (userid); replies with the user unless the change answers otherwise. */
    private StandInServer.Reply user(StandInServer.Call call, Change change) throws IOException {
        JsonObject u = null;
        synchronized (this) {
            for (JsonElement e : users) {
                if (e.getAsJsonObject().get("userId").getAsString().equals(call.param("userid"))) {
                    u = e.getAsJsonObject();
                }
            }
        }
        if (u == null) {
            return json(StandInServer.error(-100010, "用户不存在"));
        }
        synchronized (this) {
            u.addProperty("isSignin", u.has("signinDay") && today().equals(u.get("signinDay").getAsString()) ? 1 : 0);
        }
        JsonObject answer = change.apply(u);
        return json(answer.has("result") ? answer : userReply(u));
    }

    synchronized JsonObject set(JsonObject user, String field, String value) {
        if (value == null || value.isEmpty()) {
            return StandInServer.error(-100000, "缺少参数 " + field);
        }
        user.addProperty(field, value);
        return ok(null);
    }

    synchronized boolean checked(String mobile) {
        return checkedMobiles.remove(mobile);
    }

    /** Creates the account of a mobile whose SMS code was checked; a given invite code must be a user's. */
    synchronized JsonObject register(StandInServer.Call call) throws IOException {
        String mobile = String.valueOf(call.param("mobile"));
        if (userByMobile(mobile) != null) {
            return StandInServer.error(-100070, "手机号已注册");
        }
        String invite = call.param("invitecode");
        JsonObject inviter = null;
        for (JsonElement e : users) {
            if (e.getAsJsonObject().get("inviteCode").getAsString().equalsIgnoreCase(String.valueOf(invite))) {
                inviter = e.getAsJsonObject();
            }
        }
        if (invite != null && !invite.isEmpty() && inviter == null) {
            return StandInServer.error(-100030, "邀请码不存在");
        }
        String password = call.param("password");
        if (password == null || password.length() < 6 || call.param("truename") == null) {
            return StandInServer.error(-100000, "缺少参数");
        }
        if (!checkedMobiles.remove(mobile)) {
            return StandInServer.error(-100040, "验证码未验证");
        }
        JsonObject u = new JsonObject();
        String id = String.valueOf(1001 + users.size());
        u.addProperty("userId", id);
        u.addProperty("username", mobile);
        u.addProperty("mobile", mobile);
        u.addProperty("password", password);
        u.addProperty("truename", decode(call.param("truename")));
        u.addProperty("gender", call.param("gender") == null ? "0" : call.param("gender"));
        u.addProperty("loginMode", "LOCALUSER");
        u.addProperty("inviteCode", "A" + id);
        u.addProperty("score", 0);
        u.addProperty("isSignin", 0);
        if (inviter != null) {
            u.addProperty("invitedBy", inviter.get("userId").getAsString());
        }
        users.add(u);
        return userReply(u);
    }

    /**
     * A score task: signin once a day (the sign-in offer's score), login once a day (2), read,
     * comment and share up to 5 times a day (1, 2, 3), regist once (10). Replies with the points
     * awarded, 0 when the task is used up.
     */
    synchronized JsonObject task(JsonObject user, String type) {
        int[] rule = "signin".equals(type) ? new int[] {signInfo == null ? 5 : signInfo.get("score").getAsInt(), 1}
                : "login".equals(type) ? new int[] {2, 1} : "read".equals(type) ? new int[] {1, 5}
                : "comment".equals(type) ? new int[] {2, 5} : "share".equals(type) ? new int[] {3, 5}
                : "regist".equals(type) ? new int[] {10, 1} : null;
        if (rule == null) {
            return StandInServer.error(-100000, "没有这个任务");
        }
        String key = user.get("userId").getAsString() + "/" + ("regist".equals(type) ? "" : today()) + "/" + type;
        int done = tasksDone.containsKey(key) ? tasksDone.get(key) : 0;
        int award = done < rule[1] ? rule[0] : 0;
        tasksDone.put(key, done + 1);
        user.addProperty("score", user.get("score").getAsInt() + award);
        if ("signin".equals(type)) {
            user.addProperty("signinDay", today());
            user.addProperty("isSignin", 1);
        }
        return ok(award);
    }

    static String today() {
        return java.time.LocalDate.now().toString();
    }

    static String decode(String s) throws UnsupportedEncodingException {
        return s == null ? "" : URLDecoder.decode(s, "UTF-8");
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
        // the login check serials the app keeps and sends back with every request (multipart ones too)
        String uid = user.get("userId").getAsString(), sn = "sn" + uid + "-" + System.nanoTime();
        reply.addProperty("sn_check_previous", loginSerials.containsKey(uid) ? loginSerials.get(uid) : sn);
        reply.addProperty("sn_check_login", sn);
        loginSerials.put(uid, sn);
        return reply;
    }

    /** The user whose account name (or bound mobile) this is. */
    public synchronized JsonObject userByName(String name) {
        for (JsonElement u : users) {
            if (name.equals(u.getAsJsonObject().get("username").getAsString())) {
                return u.getAsJsonObject();
            }
        }
        return userByMobile(name);
    }

    public synchronized JsonObject userByMobile(String mobile) {
        for (JsonElement u : users) {
            if (mobile.equals(u.getAsJsonObject().get("mobile").getAsString())) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    // a user by id, the score tasks done today
    public synchronized JsonObject userById(String userId) {
        for (JsonElement u : users) {
            if (u.getAsJsonObject().get("userId").getAsString().equals(userId)) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    /** How often the user did the task today (as the score tasks count it). */
    public synchronized int done(String userId, String type) {
        return tasksDone.getOrDefault(userId + "/" + today() + "/" + type, 0);
    }

    // the points mall (products, orders as the app's order beans name them) as web pages
    static final String URL_SCORE_PAGE = "showUserHomePage";
    static final String[] ORDER_STATES = {"待付款", "待收货", "已完成", "已取消"};
    final JsonObject mall = seed("mall.json").getAsJsonObject();
    private StandInServer mServer;

    interface Page {
        String body(StandInServer.Call call, JsonObject user);
    }

    private StandInServer.Reply page(StandInServer.Call call, Page page) {
        JsonObject u = userById(call.param("userid"));
        String body = u == null ? "<p>请先登录</p>" : page.body(call, u);
        return StandInServer.bytes("text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>积分商城</title></head><body>"
                + body + "</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** A link the page's script would follow: the app's scheme with the function and its parameters. */
    static String scheme(String function, JsonObject params) {
        JsonObject query = new JsonObject();
        query.addProperty("functionName", function);
        query.add("parameters", params);
        return "qianyanurlschemes://" + function + "?queryJsonString=" + query.toString().replace("&", "&amp;").replace("\"", "&quot;");
    }

    static String link(String href, String text) {
        return "<a href=\"" + href + "\">" + text + "</a>";
    }

    /** The user's orders, newest first. */
    synchronized java.util.List<JsonObject> orders(String userId) {
        java.util.List<JsonObject> out = new java.util.ArrayList<JsonObject>();
        for (JsonElement o : mall.getAsJsonArray("orders")) {
            if (o.getAsJsonObject().get("userId").getAsString().equals(userId)) {
                out.add(o.getAsJsonObject());
            }
        }
        out.sort((a, b) -> b.get("createTime").getAsString().compareTo(a.get("createTime").getAsString()));
        return out;
    }

    /** The pay link of an unpaid order: its prepay order at WeChat pay, paid = state 1. */
    String payLink(JsonObject order) {
        String prepay = mServer.wechat.prepay(order.get("orderNo").getAsString(), () -> {
            synchronized (this) {
                order.addProperty("state", 1);
            }
        });
        JsonObject p = new JsonObject();
        p.addProperty("appid", "wxifore");
        p.addProperty("mch_id", "1001");
        p.addProperty("prepay_id", prepay);
        p.addProperty("nonce_str", order.get("orderNo").getAsString());
        p.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        p.addProperty("package", "Sign=WXPay");
        p.addProperty("sign", Integer.toHexString((prepay + order.get("allPrice").getAsString()).hashCode()));
        p.addProperty("code", 1);
        return link(scheme("qianyanweixinpay", p), "支付 " + order.get("orderNo").getAsString());
    }

    private synchronized String scorePage(StandInServer.Call call, JsonObject u) {
        String uid = u.get("userId").getAsString();
        StringBuilder sb = new StringBuilder("<h1>我的积分 " + u.get("score").getAsInt() + "</h1><ul>");
        String[][] tasks = {{"signin", "每日签到"}, {"login", "登录"}, {"read", "阅读新闻"}, {"comment", "发表评论"}, {"share", "分享"}};
        for (String[] task : tasks) {
            sb.append("<li>").append(task[1]).append(" 今日").append(done(uid, task[0])).append("次</li>");
        }
        sb.append("</ul><ul>");
        for (JsonElement p : mall.getAsJsonArray("products")) {
            JsonObject params = new JsonObject();
            params.addProperty("url", "http://" + call.host + API + "shangcheng/system?id=" + p.getAsJsonObject().get("id").getAsString() + "&userid=" + uid);
            sb.append("<li>").append(link(scheme("goBuyProduct", params), p.getAsJsonObject().get("name").getAsString())).append("</li>");
        }
        JsonObject label = new JsonObject();
        label.addProperty("label", "地铁");
        sb.append("</ul><p>").append(link(scheme("goNewsDetailTagLabel", label), "搜索 地铁")).append("</p><ul>");
        for (JsonObject o : orders(uid)) {
            if (o.get("state").getAsInt() == 0) {
                sb.append("<li>").append(o.get("productName").getAsString()).append(" ").append(payLink(o)).append("</li>");
            }
        }
        return sb.append("</ul><p>").append(link("http://" + call.host + API + "myOrder?userid=" + uid, "我的订单")).append("</p>").toString();
    }

    private synchronized String productPage(StandInServer.Call call, JsonObject u) {
        for (JsonElement p : mall.getAsJsonArray("products")) {
            if (p.getAsJsonObject().get("id").getAsString().equals(call.param("id"))) {
                return "<h1>" + p.getAsJsonObject().get("name").getAsString() + "</h1><p>" + p.getAsJsonObject().get("score").getAsInt()
                        + "积分 + ¥" + p.getAsJsonObject().get("price").getAsString() + "</p>";
            }
        }
        return "<p>商品不存在</p>";
    }

    private synchronized String orderPage(StandInServer.Call call, JsonObject u) {
        StringBuilder sb = new StringBuilder("<h1>我的订单</h1><ul>");
        for (JsonObject o : orders(u.get("userId").getAsString())) {
            int state = o.get("state").getAsInt();
            sb.append("<li>").append(o.get("orderNo").getAsString()).append(" ").append(o.get("productName").getAsString())
                    .append(" x").append(o.get("count").getAsInt()).append(" ¥").append(o.get("allPrice").getAsString())
                    .append(" ").append(o.get("consignee").getAsString()).append(" ").append(o.get("createTime").getAsString())
                    .append(" ").append(ORDER_STATES[state]).append(state == 0 ? " " + payLink(o) : "").append("</li>");
        }
        return sb.append("</ul>").toString();
    }

    // QR scan

    synchronized JsonObject userByInviteCode(String code) {
        for (JsonElement u : users) {
            JsonElement c = u.getAsJsonObject().get("inviteCode");
            if (c != null && c.getAsString().equalsIgnoreCase(code)) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }
}
