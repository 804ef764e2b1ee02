// Part of the stand-in server: the government appeals server (host getIforeGovernmentHost, POST
// question/httpservice.do naming an "action", replies {"error_num":0,"error_msg":..,"data":..}),
// its verify images (imgcode: a code drawn for a session given as cookie and __SessionIdInHeader)
// and the reply pages of answered appeals. Appeals are kept in memory, seeded from
// data/government.json; texted SMS codes and sent mails are kept for the tests to read.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import static standin.StandInServer.json;
import static standin.StandInServer.seed;

public class GovernmentService {

    static final String API = "/question/httpservice.do";
    /** Segments a..g of each digit 0-9 (bit 0 = a, the top one). */
    private static final int[] SEGMENTS = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};

    final JsonObject data = seed("government.json").getAsJsonObject();
    /** Appeals and reports as received (their text parts), with code, questionId, state, reply and files. */
    public final JsonArray appeals = data.getAsJsonArray("appeals");
    /** The code drawn for each verify-image session. */
    private final Map<String, String> captchas = new HashMap<String, String>();
    /** The SMS code last texted to each mobile. */
    public final Map<String, String> sms = new HashMap<String, String>();
    /** Mails sent, by address. */
    public final Map<String, String> mails = new HashMap<String, String>();
    private final Random random = new Random();

    GovernmentService(StandInServer server) {
        server.route("/imgcode", this::image);
        server.route("/question/reply.do", call -> {
            JsonObject q = find("questionId", call.param("questionId"));
            return q == null ? StandInServer.text(404, "no such question") : html(page(q), "utf-8");
        });
        server.route(API, this::action);
    }

    /** The code of the verify image last drawn for a session. */
    public synchronized String captcha(String session) {
        return captchas.get(session);
    }

    /** The department answers the appeal with this query code. */
    public synchronized void answer(String code, String reply) {
        JsonObject q = find("code", code);
        q.addProperty("state", "1");
        q.addProperty("reply", reply);
    }

    private synchronized StandInServer.Reply image(StandInServer.Call call) throws IOException {
        String session = session(call);
        if (session == null || !captchas.containsKey(session)) {
            session = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        }
        String code = String.format("%04d", random.nextInt(10000));
        captchas.put(session, code);
        BufferedImage img = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 80, 30);
        g.setColor(new Color(0x20, 0x40, 0xa0));
        for (int i = 0; i < 4; i++) {
            int s = SEGMENTS[code.charAt(i) - '0'], x = 6 + i * 19;
            int[][] r = {{x, 3, 12, 3}, {x + 10, 3, 3, 12}, {x + 10, 14, 3, 12}, {x, 24, 12, 3}, {x, 14, 3, 12}, {x, 3, 3, 12}, {x, 14, 12, 3}};
            for (int k = 0; k < 7; k++) {
                if ((s >> k & 1) != 0) {
                    g.fillRect(r[k][0], r[k][1], r[k][2], r[k][3]);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return StandInServer.bytes("image/png", out.toByteArray())
                .header("Set-Cookie", "GOVSESSIONID=" + session + "; Path=/").header("__SessionIdInHeader", session);
    }

    private synchronized StandInServer.Reply action(StandInServer.Call call) throws IOException {
        String action = String.valueOf(call.param("action"));
        switch (action) {
            case "deptlist":
                JsonArray depts = data.getAsJsonObject("depts").getAsJsonArray(call.param("deptId"));
                return depts == null ? reply(1, "没有该部门的下属部门", null) : reply(0, "", depts);
            case "bwmtype":
                return json(data.getAsJsonArray("bwmtypes"));
            case "list":
                return json(list(call));
            default:
                break;
        }
        String code = captcha(session(call));
        if (code == null || !code.equals(call.param("imgcodevalue"))) {
            return reply(1, "验证码错误", null);
        }
        String phone = call.param("phone");
        switch (action) {
            case "sendSms":
                if (phone == null || !phone.matches("1\\d{10}")) {
                    return reply(2, "手机号码不正确", null);
                }
                sms.put(phone, String.format("%06d", random.nextInt(1000000)));
                return reply(0, "短信验证码已发送", null);
            case "addq":
            case "reportJizi":
                String smsCode = call.params.containsKey("smscode") ? call.param("smscode") : call.param("cmscode");
                if (action.equals("addq") && (smsCode == null || !smsCode.equals(sms.get(phone)))) {
                    return reply(3, "短信验证码错误", null);
                }
                JsonObject q = StandInServer.GSON.toJsonTree(call.params).getAsJsonObject();
                q.remove("imgcodevalue");
                q.addProperty("code", String.format("%08d", random.nextInt(100000000)));
                q.addProperty("questionId", String.valueOf(appeals.size() + 1));
                q.addProperty("state", "0");
                q.addProperty("timestamp", System.currentTimeMillis());
                q.addProperty("files", call.files.size());
                appeals.add(q);
                JsonObject result = new JsonObject();
                result.addProperty("code", q.get("code").getAsString());
                result.addProperty("questionId", q.get("questionId").getAsString());
                JsonArray list = new JsonArray();
                list.add(result);
                return reply(0, "提交成功", action.equals("addq") ? list : null);
            case "searchCode":
                JsonObject found = find("code", call.param("code"));
                return found == null ? reply(4, "查询码不存在", null) : html(page(found), "gbk");
            case "forgetCode":
                StringBuilder codes = new StringBuilder();
                for (JsonElement e : appeals) {
                    JsonObject a = e.getAsJsonObject();
                    if (a.has("email") && a.get("email").getAsString().equalsIgnoreCase(call.param("email"))) {
                        codes.append(codes.length() == 0 ? "" : ", ").append(a.get("title").getAsString()).append(": ").append(a.get("code").getAsString());
                    }
                }
                if (codes.length() == 0) {
                    return reply(0, "未发现与指定邮箱匹配的信息", null);
                }
                mails.put(call.param("email"), codes.toString());
                return reply(0, "查询码已发送到您的邮箱", null);
            default:
                return reply(9, "未知操作 " + action, null);
        }
    }

    /** Answered appeals of a department (or of its sub-departments), newest first, one page. */
    private JsonObject list(StandInServer.Call call) {
        String dept = call.param("deptId");
        JsonArray subs = data.getAsJsonObject("depts").getAsJsonArray(dept);
        JsonArray page = new JsonArray();
        int rows = CmsService.parse(call.param("rows"), 15), skip = (CmsService.parse(call.param("curpage"), 1) - 1) * rows;
        for (int i = appeals.size() - 1; i >= 0 && page.size() < rows; i--) {
            JsonObject a = appeals.get(i).getAsJsonObject();
            String d = a.has("deptId") ? a.get("deptId").getAsString() : "";
            boolean inDept = d.equals(dept) || (subs != null && subs.toString().contains("\"" + d + "\""));
            if (inDept && a.get("state").getAsString().equals(call.param("state")) && skip-- <= 0) {
                JsonObject item = new JsonObject();
                for (String key : new String[] {"title", "content", "truename", "questionId", "state", "timestamp"}) {
                    item.add(key, a.get(key));
                }
                item.addProperty("url", "http://" + call.host + "/question/reply.do?questionId=" + a.get("questionId").getAsString());
                page.add(item);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("error_num", 0);
        o.add("data", page);
        return o;
    }

    private JsonObject find(String key, String value) {
        for (JsonElement e : appeals) {
            if (e.getAsJsonObject().has(key) && e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String page(JsonObject q) {
        boolean answered = "1".equals(q.get("state").getAsString());
        return "<html><body><h3>" + q.get("title").getAsString() + "</h3><p>" + q.get("content").getAsString()
                + "</p><p>状态：" + (answered ? "已回复" : "未回复") + "</p>"
                + (answered ? "<p>回复：" + q.get("reply").getAsString() + "</p>" : "") + "</body></html>";
    }

    private static String session(StandInServer.Call call) {
        List<String> h = call.headers.get("__SessionIdInHeader");
        if (h != null && !h.isEmpty() && !"null".equals(h.get(0))) {
            return h.get(0);
        }
        List<String> cookie = call.headers.get("Cookie");
        String c = cookie == null ? "" : cookie.get(0);
        int at = c.indexOf("GOVSESSIONID=");
        return at < 0 ? null : c.substring(at + 13).split(";")[0].trim();
    }

    private static StandInServer.Reply reply(int num, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("error_num", num);
        o.addProperty("error_msg", msg);
        if (data != null) {
            o.add("data", data);
        }
        return json(o);
    }

    private static StandInServer.Reply html(String page, String charset) {
        return new StandInServer.Reply(200, "text/html; charset=" + charset, page.getBytes(Charset.forName(charset)));
    }
}
