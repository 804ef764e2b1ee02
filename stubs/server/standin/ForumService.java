// Part of the stand-in server: the forum (host getIforeRalvazoBBSHost, paths qyjk/..., POST forms
// or multipart, replies {"code","message","result":{"seed","ralvazoSessionId","data"}}) and its
// account activation page (member.php). Forum accounts are bound to the user system's users.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static standin.StandInServer.json;
import static standin.StandInServer.seed;

public class ForumService {

    static final String API = "/qyjk/";

    private final StandInServer mServer;
    final JsonObject data = seed("forum.json").getAsJsonObject();
    /** Plates, forum accounts and bulletins (each with its posts, the opening one first). */
    public final JsonArray plates = data.getAsJsonArray("plates");
    public final JsonArray members = data.getAsJsonArray("members");
    public final JsonArray bulletins = data.getAsJsonArray("bulletins");
    /** Uploaded pictures by attachment id. */
    final List<byte[]> attachments = new ArrayList<byte[]>();
    private int mNextId = 5000;

    ForumService(StandInServer server) {
        mServer = server;
        for (JsonElement b : bulletins) {
            JsonObject bulletin = b.getAsJsonObject();
            JsonArray posts = new JsonArray();
            posts.add(post(bulletin.get("authorid").getAsString(), bulletin.get("message").getAsString(),
                    bulletin.get("dateline").getAsLong(), 1));
            if (bulletin.has("replies")) {
                for (JsonElement r : bulletin.remove("replies").getAsJsonArray()) {
                    JsonObject reply = r.getAsJsonObject();
                    posts.add(post(reply.get("authorid").getAsString(), reply.get("message").getAsString(),
                            reply.get("dateline").getAsLong(), 0));
                }
            }
            bulletin.add("posts", posts);
        }
        for (JsonElement m : members) {
            JsonObject user = appUser(m.getAsJsonObject().get("userId").getAsString());
            if (user != null) {
                link(user, m.getAsJsonObject());
            }
        }
        server.route(API + "plate/plateAction!getPlateList.do", call -> reply(call, 1, "", platesOf(call)));
        server.route(API + "plate/plateAction!getPlateById.do", this::plate);
        server.route(API + "inviation/inviationAction!getInviationDetailById.do", this::detail);
        server.route(API + "inviation/inviationAction!sendInviationData.do", this::publish);
        server.route(API + "inviation/inviationAction!replyPost.do", this::replyPost);
        server.route(API + "attach/*", call -> StandInServer.bytes("image/jpeg",
                attachments.get(Integer.parseInt(call.path.substring((API + "attach/").length())))));
        server.route(API + "user/userAction!login.do", this::login);
        server.route(API + "user/userAction!registBBSStep1.do", this::bind);
        server.route(API + "user/userAction!registBBSStep2.do", this::register);
        server.route(API + "user/userAction!checkUserName.do", this::checkName);
        server.route(API + "user/userAction!checkEmail.do", this::checkEmail);
        server.route(API + "user/userAction!checkUserMobile.do", this::checkMobile);
        server.route("/member.php", this::activate);
    }

    /** The envelope every forum reply has; a new session id when the call brings none. */
    static StandInServer.Reply reply(StandInServer.Call call, int code, String message, Object data) {
        return json(envelope(call, code, message, data));
    }

    static JsonObject envelope(StandInServer.Call call, int code, String message, Object data) {
        JsonObject result = new JsonObject();
        result.addProperty("seed", "");
        String session = call.param("ralvazoSessionId");
        result.addProperty("ralvazoSessionId", session == null || session.isEmpty() ? UUID.randomUUID().toString() : session);
        if (data != null) {
            result.add("data", data instanceof JsonElement ? (JsonElement) data : StandInServer.GSON.toJsonTree(data));
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("result", result);
        return o;
    }

    private synchronized JsonArray platesOf(StandInServer.Call call) {
        JsonArray out = new JsonArray();
        for (JsonElement p : plates) {
            JsonObject plate = p.getAsJsonObject().deepCopy();
            plate.addProperty("plateImg", CmsService.absolute(call, plate.get("plateImg").getAsString()));
            out.add(plate);
        }
        return out;
    }

    /** One page (from 0) of a plate's bulletins, newest first. */
    private synchronized StandInServer.Reply plate(StandInServer.Call call) {
        int fid = CmsService.parse(call.param("plateId"), -1);
        if (find(plates, "id", String.valueOf(fid)) == null) {
            return reply(call, -1, "版块不存在", null);
        }
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement b : bulletins) {
            if (b.getAsJsonObject().get("fid").getAsInt() == fid) {
                list.add(b.getAsJsonObject());
            }
        }
        list.sort((a, b) -> Long.compare(b.get("dateline").getAsLong(), a.get("dateline").getAsLong()));
        JsonArray page = new JsonArray();
        for (JsonObject b : page(list, call, data.get("pageSizePlate").getAsInt())) {
            JsonArray posts = b.getAsJsonArray("posts");
            JsonObject item = new JsonObject();
            for (String key : new String[] {"tid", "fid", "subject", "authorid", "dateline"}) {
                item.add(key, b.get(key));
            }
            item.addProperty("author", name(b.get("authorid").getAsString()));
            item.addProperty("replies", posts.size() - 1);
            item.addProperty("views", b.has("views") ? b.get("views").getAsInt() : 0);
            item.add("lastpost", posts.get(posts.size() - 1).getAsJsonObject().get("dateline"));
            item.addProperty("attachment", posts.get(0).getAsJsonObject().getAsJsonArray("attachs").size() > 0 ? 1 : 0);
            page.add(item);
        }
        return reply(call, 1, "", page);
    }

    /** One page (from 0) of a bulletin's posts, the opening post first; counts a view. */
    private synchronized StandInServer.Reply detail(StandInServer.Call call) {
        JsonObject bulletin = find(bulletins, "tid", call.param("inviationId"));
        if (bulletin == null) {
            return reply(call, -1, "帖子不存在", null);
        }
        bulletin.addProperty("views", (bulletin.has("views") ? bulletin.get("views").getAsInt() : 0) + 1);
        List<JsonObject> posts = new ArrayList<JsonObject>();
        for (JsonElement p : bulletin.getAsJsonArray("posts")) {
            posts.add(p.getAsJsonObject());
        }
        JsonArray page = new JsonArray();
        int floor = CmsService.parse(call.param("page"), 0) * data.get("pageSizeBulletin").getAsInt();
        for (JsonObject p : page(posts, call, data.get("pageSizeBulletin").getAsInt())) {
            JsonObject item = p.deepCopy();
            item.addProperty("tid", bulletin.get("tid").getAsString());
            item.addProperty("fid", bulletin.get("fid").getAsString());
            item.addProperty("subject", bulletin.get("subject").getAsString());
            item.addProperty("author", name(item.get("authorid").getAsString()));
            item.addProperty("leveltext", (++floor) + "楼");
            for (JsonElement a : item.getAsJsonArray("attachs")) {
                JsonObject attach = a.getAsJsonObject();
                attach.addProperty("attachment_big", CmsService.absolute(call, attach.get("attachment").getAsString()));
            }
            page.add(item);
        }
        return reply(call, 1, "", page);
    }

    private synchronized StandInServer.Reply publish(StandInServer.Call call) {
        JsonObject member = find(members, "uid", call.param("ralvazoUid"));
        JsonObject plate = find(plates, "id", call.param("plateId"));
        String title = call.param("title");
        String content = call.param("content");
        if (member == null || !member.get("active").getAsBoolean()) {
            return reply(call, member == null ? -1 : -4, member == null ? "请先登录论坛" : "账号尚未激活", null);
        } else if (plate == null) {
            return reply(call, -2, "版块不存在", null);
        } else if (title == null || title.trim().isEmpty() || content == null || content.trim().isEmpty()) {
            return reply(call, -3, "标题和内容不能为空", null);
        }
        JsonObject bulletin = new JsonObject();
        bulletin.addProperty("tid", String.valueOf(++mNextId));
        bulletin.addProperty("fid", plate.get("id").getAsInt());
        bulletin.addProperty("subject", title);
        bulletin.addProperty("authorid", member.get("uid").getAsString());
        bulletin.addProperty("dateline", System.currentTimeMillis() / 1000);
        JsonArray posts = new JsonArray();
        posts.add(post(member.get("uid").getAsString(), content, System.currentTimeMillis() / 1000, 1));
        attach(posts.get(0).getAsJsonObject(), call);
        bulletin.add("posts", posts);
        bulletins.add(bulletin);
        JsonObject result = new JsonObject();
        result.addProperty("check", "0");
        result.addProperty("tid", bulletin.get("tid").getAsString());
        return reply(call, 1, "发帖成功", result);
    }

    private synchronized StandInServer.Reply replyPost(StandInServer.Call call) {
        JsonObject member = find(members, "uid", call.param("ralvazoUid"));
        JsonObject bulletin = find(bulletins, "tid", call.param("inviationId"));
        String content = call.param("content");
        if (member == null || !member.get("active").getAsBoolean()) {
            return reply(call, member == null ? -1 : -4, member == null ? "请先登录论坛" : "账号尚未激活", null);
        } else if (bulletin == null) {
            return reply(call, -2, "帖子不存在", null);
        } else if (content == null || content.trim().isEmpty()) {
            return reply(call, -3, "回复内容不能为空", null);
        }
        JsonObject post = post(member.get("uid").getAsString(), content, System.currentTimeMillis() / 1000, 0);
        attach(post, call);
        bulletin.getAsJsonArray("posts").add(post);
        JsonObject result = new JsonObject();
        result.addProperty("pid", post.get("pid").getAsString());
        result.addProperty("check", "0");
        return reply(call, 1, "回复成功", result);
    }

    /** Forum login: 2 with the bound app user, 1 with the uid when no app user is bound yet. */
    private synchronized StandInServer.Reply login(StandInServer.Call call) {
        JsonObject member = find(members, "name", call.param("ralvazoUname"));
        if (member == null) {
            return reply(call, -1, "用户不存在", null);
        } else if (!member.get("password").getAsString().equals(call.param("password"))) {
            return reply(call, -2, "密码错误", null);
        }
        JsonObject user = appUser(member.get("userId").getAsString());
        JsonObject o = user == null ? envelope(call, 1, "请绑定手机号", null) : envelope(call, 2, "登录成功", userInfo(user, member));
        o.getAsJsonObject("result").addProperty("uid", member.get("uid").getAsString());
        return json(o);
    }

    /** Binds an existing forum account (name and password) to the app user userId. */
    private synchronized StandInServer.Reply bind(StandInServer.Call call) {
        JsonObject member = find(members, "name", call.param("ralvazoUname"));
        JsonObject user = appUser(call.param("userId"));
        if (member == null) {
            return reply(call, -1, "论坛用户不存在", null);
        } else if (!member.get("password").getAsString().equals(call.param("password"))) {
            return reply(call, -2, "论坛密码错误", null);
        } else if (user == null) {
            return reply(call, -3, "请先登录", null);
        } else if (member.get("userId").getAsString().equals(call.param("userId"))) {
            return reply(call, 2, "该论坛账号已绑定", null);
        } else if (!member.get("userId").getAsString().isEmpty()) {
            return reply(call, -4, "该论坛账号已绑定其他用户", null);
        }
        return reply(call, 1, "绑定成功", userInfo(link(user, member), member));
    }

    /** Registers a new forum account, not yet active, bound to the app user userId. */
    private synchronized StandInServer.Reply register(StandInServer.Call call) {
        String name = call.param("ralvazoUname");
        String email = call.param("email");
        JsonObject user = appUser(call.param("userId"));
        if (user == null) {
            return reply(call, -3, "请先登录", null);
        } else if (name == null || name.isEmpty() || find(members, "name", name) != null) {
            return reply(call, -1, "用户名已存在", null);
        } else if (email == null || !email.contains("@") || find(members, "email", email) != null) {
            return reply(call, -2, "邮箱不可用", null);
        } else if (call.param("password") == null || !call.param("password").equals(call.param("repassword"))) {
            return reply(call, -4, "两次密码不一致", null);
        }
        JsonObject member = new JsonObject();
        member.addProperty("uid", ++mNextId);
        member.addProperty("name", name);
        member.addProperty("password", call.param("password"));
        member.addProperty("email", email);
        member.addProperty("mobile", "");
        member.addProperty("userId", "");
        member.addProperty("active", false);
        members.add(member);
        JsonObject info = userInfo(link(user, member), member);
        info.addProperty("activeUrl", "http://" + call.host + "/member.php");
        return reply(call, 1, "注册成功，请激活账号", info);
    }

    /** -3 with free names built on the taken one. */
    private synchronized StandInServer.Reply checkName(StandInServer.Call call) {
        String name = call.param("ralvazoUname");
        JsonArray free = new JsonArray();
        if (find(members, "name", name) == null) {
            return reply(call, 1, "用户名可用", free);
        }
        for (int i = 1; free.size() < 3; i++) {
            if (find(members, "name", name + i) == null) {
                free.add(name + i);
            }
        }
        return reply(call, -3, "用户名已存在", free);
    }

    private synchronized StandInServer.Reply checkEmail(StandInServer.Call call) {
        String email = call.param("email");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return reply(call, -4, "邮箱格式不正确", null);
        }
        return find(members, "email", email) != null ? reply(call, -6, "该邮箱已被注册", null) : reply(call, 1, "邮箱可用", null);
    }

    /**
     * Binds a mobile to a forum account that has no app user: the user system's user of that
     * mobile, or a new one. The SMS code is the one the user system sent to that mobile.
     */
    private synchronized StandInServer.Reply checkMobile(StandInServer.Call call) {
        JsonObject member = find(members, "uid", call.param("ralvazoUid"));
        String mobile = call.param("mobile");
        if (member == null) {
            return reply(call, -1, "论坛用户不存在", null);
        }
        synchronized (mServer.user) {
            if (mobile == null || call.param("code") == null || !call.param("code").equals(mServer.user.smsCodes.get(mobile))) {
                return reply(call, -2, "手机号或验证码不正确", null);
            }
        }
        JsonObject user = mServer.user.userByMobile(mobile);
        if (user != null && user.has("ralvazoUid") && user.get("ralvazoUid").getAsInt() != member.get("uid").getAsInt()) {
            return reply(call, -3, "该手机号已绑定其他论坛账号", null);
        }
        if (user == null) {
            user = new JsonObject();
            user.addProperty("userId", String.valueOf(++mNextId));
            user.addProperty("username", mobile);
            user.addProperty("mobile", mobile);
            user.addProperty("password", "");
            user.addProperty("truename", member.get("name").getAsString());
            user.addProperty("loginMode", "LOCALUSER");
            synchronized (mServer.user) {
                mServer.user.users.add(user);
            }
        }
        member.addProperty("mobile", mobile);
        return reply(call, 1, "绑定成功", userInfo(link(user, member), member));
    }

    /** The activation page the app's web view opens: activates the account it names. */
    private synchronized StandInServer.Reply activate(StandInServer.Call call) {
        JsonObject member = find(members, "name", call.param("username"));
        boolean ok = member != null && member.get("password").getAsString().equals(call.param("password"));
        if (ok) {
            member.addProperty("active", true);
        }
        String text = ok ? "账号 " + member.get("name").getAsString() + " 已激活" : "用户名或密码错误";
        return StandInServer.bytes("text/html; charset=utf-8",
                ("<html><body><p>" + text + "</p></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private JsonObject link(JsonObject user, JsonObject member) {
        member.addProperty("userId", user.get("userId").getAsString());
        synchronized (mServer.user) {
            user.addProperty("ralvazoUid", member.get("uid").getAsInt());
            user.addProperty("ralvazoUname", member.get("name").getAsString());
        }
        return user;
    }

    /** The app user's UserInfo as the forum hands it back: no password, with the forum account. */
    private static JsonObject userInfo(JsonObject user, JsonObject member) {
        JsonObject info = user.deepCopy();
        info.remove("password");
        try {
            info.addProperty("truename", java.net.URLEncoder.encode(user.get("truename").getAsString(), "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        info.addProperty("ralvazoUid", member.get("uid").getAsInt());
        info.addProperty("ralvazoUname", member.get("name").getAsString());
        return info;
    }

    private JsonObject appUser(String userId) {
        if (userId == null || userId.isEmpty()) {
            return null;
        }
        synchronized (mServer.user) {
            return find(mServer.user.users, "userId", userId);
        }
    }

    private JsonObject post(String authorid, String message, long dateline, int first) {
        JsonObject post = new JsonObject();
        post.addProperty("pid", String.valueOf(++mNextId));
        post.addProperty("authorid", authorid);
        post.addProperty("avatar", "");
        post.addProperty("first", first);
        post.addProperty("message", message);
        post.addProperty("dateline", dateline);
        post.add("attachs", new JsonArray());
        return post;
    }

    /** Keeps the call's pictures (image0, image1, ...) as the post's attachments. */
    private void attach(JsonObject post, StandInServer.Call call) {
        for (Map.Entry<String, byte[]> file : call.files.entrySet()) {
            attachments.add(file.getValue());
            JsonObject a = new JsonObject();
            a.addProperty("aid", String.valueOf(attachments.size() - 1));
            a.addProperty("filename", file.getKey() + ".jpg");
            a.addProperty("attachment", "qyjk/attach/" + (attachments.size() - 1));
            a.addProperty("isimage", 1);
            a.addProperty("dateline", post.get("dateline").getAsLong());
            a.addProperty("uid", post.get("authorid").getAsString());
            post.getAsJsonArray("attachs").add(a);
        }
    }

    private String name(String uid) {
        JsonObject member = find(members, "uid", uid);
        return member == null ? "" : member.get("name").getAsString();
    }

    private static List<JsonObject> page(List<JsonObject> all, StandInServer.Call call, int size) {
        int from = Math.max(0, CmsService.parse(call.param("page"), 0)) * size;
        return from >= all.size() ? new ArrayList<JsonObject>() : all.subList(from, Math.min(all.size(), from + size));
    }

    static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            if (value != null && o.has(key) && value.equals(o.get(key).getAsString())) {
                return o;
            }
        }
        return null;
    }
}
