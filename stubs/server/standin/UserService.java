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
        // job 21, score page, mall product pages and orders (web pages; pay links go to WeChat pay)
        server.route(API + URL_SCORE_PAGE, call -> page(call, this::scorePage));
        server.route(API + "shangcheng/system", call -> page(call, this::productPage));
        server.route(API + "myOrder", call -> page(call, this::orderPage));
        mServer = server;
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

    // job 21: the points mall (products, orders as the app's order beans name them) as web pages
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
        for (JsonElement t : tasks) {
            JsonObject task = t.getAsJsonObject();
            sb.append("<li>").append(task.get("name").getAsString()).append(" +").append(task.get("score").getAsInt())
                    .append(" ").append(done(uid, task.get("type").getAsString())).append("/").append(task.get("limit").getAsInt()).append("</li>");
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
}
