// Part of the stand-in server: the news CMS (host getIforeCMSHost, paths
// mobile/app/api/ApiAction!<name>.do, replies {"code":1,"result":...}) and the start page
// (startpage.example/Api/startpageImg.txt and its image).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static standin.StandInServer.json;
import static standin.StandInServer.ok;
import static standin.StandInServer.seed;

public class CmsService {

    static final String API = "/mobile/app/api/ApiAction!";

    /** Categories as the CMS lists them; state 1 = subscribed by default. */
    final JsonArray categories = seed("categories.json").getAsJsonArray();
    /** News lists by category id. */
    final JsonObject news = seed("news.json").getAsJsonObject();
    /** Subscribed category ids per user id ("0" = nobody logged in). */
    final Map<String, JsonArray> subscriptions = new HashMap<String, JsonArray>();
    final JsonObject startPage = seed("startpage.json").getAsJsonObject();
    /** The latest version of the app (version, content); the update download is built from it. */
    public final JsonObject version = seed("version.json").getAsJsonObject();

    CmsService(StandInServer server) {
        server.route(API + "getCategories.do", call -> json(ok(categories)));
        server.route(API + "getSubs.do", call -> json(ok(subscribed(call.param("uid")))));
        server.route(API + "autoSubscribe.do", call -> json(ok(null)));
        server.route(API + "getCategoryNewslist.do", this::newsList);
        server.route(API + "getVersion.do", call -> json(ok(version)));
        server.route("/Api/startpageImg.txt", call -> {
            JsonObject page = startPage.deepCopy();
            page.addProperty("android", absolute(call, page.get("android").getAsString()));
            return json(page);
        });
        server.route("/Api/start.png", call -> StandInServer.bytes("image/png", StandInServer.seedBytes("start.png")));
        server.route("/images/*", call -> StandInServer.bytes("image/png",
                StandInServer.seedBytes(call.path.substring("/images/".length()))));
        // the service page (innerApi getService.do), its web pages and the quick entries
        server.route("/mobile/app/innerApi/ApiAction!getService.do", call -> json(ok(linked(call, services.get("service")))));
        server.route("/service/*", this::servicePage);
        // the latest version's package, named by the version the CMS gives
        server.route("/download/ifore.apk", call -> StandInServer.bytes("application/vnd.android.package-archive",
                ("iFore " + version.get("version").getAsString() + "\n" + version.get("content").getAsString()).getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        // tip-offs and feedback with their pictures, and the videos they name
        server.route(API + "uploadVideo.do", this::uploadVideo);
        server.route(API + "supplyNewsBaoliao.do", call -> upload("baoliao", call));
        server.route(API + "feedback.do", call -> upload("feedback", call));
        server.route("/videos/*", call -> videos.containsKey(call.path) ? StandInServer.bytes("video/mp4", videos.get(call.path))
                : StandInServer.text(404, "no such video"));
        // favourites and tags (the news detail carries their states)
        server.route(API + "favNews.do", call -> changeUserSet(favs, call, "newsnodes", "newsid"));
        server.route(API + "favNewslist.do", call -> json(ok(node(call, favs(call.param("uid")), 0))));
        server.route(API + "addTag.do", call -> changeUserSet(tags, call, "tagnodes", "text"));
        server.route(API + "getUserTags.do", call -> json(ok(userTags(call.param("uid")))));
        server.route(API + "getTagNewslist.do", this::tagNews);
        // channel seed data, recommended channels, adding and removing subscriptions
        JsonObject channels = seed("channels.json").getAsJsonObject();
        categories.addAll(channels.getAsJsonArray("categories"));
        for (Map.Entry<String, JsonElement> e : channels.getAsJsonObject("news").entrySet()) {
            if (!news.has(e.getKey())) {
                news.add(e.getKey(), new JsonArray());
            }
            news.getAsJsonArray(e.getKey()).addAll(e.getValue().getAsJsonArray());
        }
        server.route(API + "getRcmdCategories.do", call -> json(ok(recommended(call.param("uid")))));
        server.route(API + "addSub.do", call -> changeSubs(call, true));
        server.route(API + "removeSub.do", call -> changeSubs(call, false));
        // news search, and the type-3 channels' web pages with their tag links
        server.route(API + "searchNewslist.do", this::search);
        server.route("/pages/*", this::channelPage);
        // news details by type, their pages (on PAGE_HOST) and likes per user
        for (Map.Entry<String, JsonElement> e : details.entrySet()) {
            JsonObject d = e.getValue().getAsJsonObject();
            if (d.has("categoryid")) {
                JsonObject row = new JsonObject();
                row.addProperty("newsid", e.getKey());
                for (String f : new String[] {"title", "abs", "newstype", "newsstyle", "newsproperty", "allowcomment"}) {
                    row.add(f, d.get(f));
                }
                row.add("pics", d.has("pics") ? d.get("pics") : new JsonArray());
                news.getAsJsonArray(d.get("categoryid").getAsString()).add(row);
            }
        }
        for (String path : new String[] {"news.do", "newsNormal.do", "newsTopic.do", "newsInteract.do", "newsImages.do"}) {
            server.route(API + path, this::newsDetail);
        }
        server.route(API + "diggNews.do", this::digg);
        server.route("/article/*", this::newsPage);
    }

    static String absolute(StandInServer.Call call, String url) {
        return url.isEmpty() || url.startsWith("http") ? url : "http://" + call.host + "/" + url;
    }

    synchronized JsonArray subscribed(String uid) {
        JsonArray subs = subscriptions.get(uid == null ? "0" : uid);
        if (subs == null) {
            subs = new JsonArray();
            for (JsonElement group : categories) {
                for (JsonElement c : group.getAsJsonObject().getAsJsonArray("subcategories")) {
                    if (c.getAsJsonObject().get("state").getAsInt() == 1) {
                        subs.add(c.deepCopy());
                    }
                }
            }
            subscriptions.put(uid == null ? "0" : uid, subs);
        }
        return subs;
    }

    /** One page of a category's news: one list node (one row per news), from startlineid (1 = first). */
    private StandInServer.Reply newsList(StandInServer.Call call) throws IOException {
        JsonObject category = category(call.param("categoryid"));
        if (category != null && category.has("closed")) {
            return json(StandInServer.error(-2, "频道已关闭"));
        }
        JsonArray all = news.has(call.param("categoryid")) ? news.getAsJsonArray(call.param("categoryid")) : new JsonArray();
        int start = parse(call.param("startlineid"), 1);
        int count = parse(call.param("count"), 20);
        JsonArray page = new JsonArray();
        for (int i = start - 1; i >= 0 && i < all.size() && page.size() < count; i++) {
            JsonObject item = all.get(i).getAsJsonObject().deepCopy();
            item.addProperty("categoryid", call.param("categoryid"));
            item.addProperty("url", "http://" + call.host + "/news/" + item.get("newsid").getAsString() + ".html");
            if (!item.has("pubdate")) {
                item.addProperty("pubdate", System.currentTimeMillis() - (i + 1) * 3600000L);
            }
            for (JsonElement pic : item.getAsJsonArray("pics")) {
                JsonObject p = pic.getAsJsonObject();
                p.addProperty("picurl", absolute(call, p.get("picurl").getAsString()));
            }
            page.add(item);
        }
        JsonArray nodes = new JsonArray();
        if (start == 1 && services.getAsJsonObject("quick").has(call.param("categoryid"))) {
            nodes.add(quickNode(call));
        }
        nodes.addAll(nodes(page, start));
        return json(ok(nodes));
    }

    static int parse(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /**
     * The list nodes of one page: a news with a big picture (pictype 1) or in the three-picture
     * style ("images") gets a node of its own (nodetype 1000000), runs of the others share a
     * small-picture node (2000200). Each node's lineid is the startlineid of what follows it.
     */
    static JsonArray nodes(JsonArray page, int start) {
        JsonArray nodes = new JsonArray();
        JsonObject node = null;
        for (int i = 0; i < page.size(); i++) {
            JsonObject item = page.get(i).getAsJsonObject();
            boolean single = "images".equals(item.get("newsstyle").getAsString())
                    || item.getAsJsonArray("pics").toString().contains("\"pictype\":1");
            if (node == null || single || node.get("nodetype").getAsInt() != 2000200) {
                node = new JsonObject();
                node.addProperty("nodetype", single ? 1000000 : 2000200);
                node.addProperty("nodecaption", "");
                node.addProperty("nextNoedeType", 0);
                node.add("newslist", new JsonArray());
                nodes.add(node);
            }
            node.getAsJsonArray("newslist").add(item);
            node.addProperty("lineid", String.valueOf(start + i + 1));
        }
        return nodes;
    }

    /** A channel (second-level category) of the category tree, or null. */
    synchronized JsonObject category(String id) {
        for (JsonElement group : categories) {
            for (JsonElement c : group.getAsJsonObject().getAsJsonArray("subcategories")) {
                if (c.getAsJsonObject().get("categoryid").getAsString().equals(id)) {
                    return c.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The channels the user has not subscribed, as getRcmdCategories.do recommends them. */
    synchronized JsonArray recommended(String uid) {
        String subs = subscribed(uid).toString();
        JsonArray out = new JsonArray();
        for (JsonElement group : categories) {
            for (JsonElement c : group.getAsJsonObject().getAsJsonArray("subcategories")) {
                String id = c.getAsJsonObject().get("categoryid").getAsString();
                if (!subs.contains("\"" + id + "\"")) {
                    out.add(c.deepCopy());
                }
            }
        }
        return out;
    }

    /** addSub.do / removeSub.do: categoryid is a JSON array of channel ids; the user is uid. */
    synchronized StandInServer.Reply changeSubs(StandInServer.Call call, boolean add) {
        JsonArray ids;
        try {
            ids = com.google.gson.JsonParser.parseString(call.param("categoryid")).getAsJsonArray();
        } catch (RuntimeException e) {
            return json(StandInServer.error(-1, "categoryid 不是数组"));
        }
        JsonArray subs = subscribed(call.param("uid"));
        for (JsonElement id : ids) {
            JsonObject category = category(id.getAsString());
            if (category == null) {
                return json(StandInServer.error(-3, "没有这个频道"));
            }
            for (int i = subs.size() - 1; i >= 0; i--) {
                if (subs.get(i).getAsJsonObject().get("categoryid").getAsString().equals(id.getAsString())) {
                    subs.remove(i);
                }
            }
            if (add) {
                JsonObject sub = category.deepCopy();
                sub.addProperty("state", 1);
                subs.add(sub);
            }
        }
        return json(ok(null));
    }

    /**
     * searchNewslist.do: the news whose title or abstract holds every keyword (space-joined),
     * published between starttime and endtime, of categoryid when given; page pageno of count.
     */
    synchronized StandInServer.Reply search(StandInServer.Call call) {
        String[] words = String.valueOf(call.param("keywords")).trim().split("\\s+");
        long from = parseLong(call.param("starttime"), 0), to = parseLong(call.param("endtime"), Long.MAX_VALUE);
        JsonArray found = new JsonArray();
        for (Map.Entry<String, JsonElement> e : news.entrySet()) {
            JsonArray list = e.getValue().getAsJsonArray();
            for (int i = 0; i < list.size(); i++) {
                JsonObject item = list.get(i).getAsJsonObject().deepCopy();
                String text = item.get("title").getAsString() + " " + item.get("abs").getAsString();
                boolean match = call.param("categoryid") == null || call.param("categoryid").equals(e.getKey());
                for (String word : words) {
                    match &= !word.isEmpty() && text.contains(word);
                }
                long pubdate = item.has("pubdate") ? item.get("pubdate").getAsLong() : System.currentTimeMillis() - (i + 1) * 3600000L;
                if (match && pubdate >= from && pubdate <= to) {
                    item.addProperty("categoryid", e.getKey());
                    item.addProperty("pubdate", pubdate);
                    item.addProperty("url", "http://" + call.host + "/news/" + item.get("newsid").getAsString() + ".html");
                    for (JsonElement pic : item.getAsJsonArray("pics")) {
                        pic.getAsJsonObject().addProperty("picurl", absolute(call, pic.getAsJsonObject().get("picurl").getAsString()));
                    }
                    found.add(item);
                }
            }
        }
        int count = Math.max(1, parse(call.param("count"), 20));
        int start = (Math.max(1, parse(call.param("pageno"), 1)) - 1) * count;
        JsonArray page = new JsonArray();
        for (int i = start; i < found.size() && page.size() < count; i++) {
            page.add(found.get(i));
        }
        return json(ok(nodes(page, start + 1)));
    }

    static long parseLong(String value, long otherwise) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /**
     * The web page of a type-3 channel (its categoryvalue): its news, each with links to its
     * tags in the form the app's JS bridge reads (qianyanurlschemes://, goNewsDetailTagLabel).
     */
    synchronized StandInServer.Reply channelPage(StandInServer.Call call) throws IOException {
        for (JsonElement group : categories) {
            for (JsonElement c : group.getAsJsonObject().getAsJsonArray("subcategories")) {
                JsonObject category = c.getAsJsonObject();
                if (!category.get("categoryvalue").getAsString().endsWith(call.path)) {
                    continue;
                }
                StringBuilder html = new StringBuilder("<html><body><h1>" + category.get("name").getAsString() + "</h1>");
                JsonArray list = news.has(category.get("categoryid").getAsString())
                        ? news.getAsJsonArray(category.get("categoryid").getAsString()) : new JsonArray();
                for (JsonElement item : list) {
                    html.append("<p>").append(item.getAsJsonObject().get("title").getAsString());
                    JsonArray tags = item.getAsJsonObject().has("tags") ? item.getAsJsonObject().getAsJsonArray("tags") : new JsonArray();
                    for (JsonElement tag : tags) {
                        html.append(" <a href='qianyanurlschemes://?queryJsonString={\"functionName\":\"goNewsDetailTagLabel\",")
                                .append("\"parameters\":{\"label\":\"").append(java.net.URLEncoder.encode(tag.getAsString(), "UTF-8"))
                                .append("\"}}'>").append(tag.getAsString()).append("</a>");
                    }
                    html.append("</p>");
                }
                return new StandInServer.Reply(200, "text/html; charset=utf-8",
                        html.append("</body></html>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
        }
        return StandInServer.text(404, "no such page: " + call.path);
    }

    // service page data, its web pages and the home quick entries

    final JsonObject services = seed("service.json").getAsJsonObject();

    /** A copy with icons and own paths ("/...") made absolute on the host the app asked. */
    static JsonElement linked(StandInServer.Call call, JsonElement e) {
        JsonElement copy = e.deepCopy();
        if (copy.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement item : copy.getAsJsonArray()) {
                out.add(linked(call, item));
            }
            return out;
        }
        if (copy.isJsonObject()) {
            JsonObject o = copy.getAsJsonObject();
            for (String key : o.keySet().toArray(new String[0])) {
                JsonElement v = o.get(key);
                if (v.isJsonPrimitive() && (key.equals("icon") || key.equals("picurl") || v.getAsString().startsWith("/"))) {
                    String s = v.getAsString();
                    o.addProperty(key, absolute(call, s.startsWith("/") ? s.substring(1) : s));
                } else if (!v.isJsonPrimitive()) {
                    o.add(key, linked(call, v));
                }
            }
        }
        return copy;
    }

    /** The quick-entry node (nodetype 4000000) of a channel's first page. */
    JsonObject quickNode(StandInServer.Call call) {
        JsonObject node = new JsonObject();
        node.addProperty("nodetype", 4000000);
        node.addProperty("nodecaption", "");
        node.add("newslist", linked(call, services.getAsJsonObject("quick").get(call.param("categoryid"))));
        return node;
    }

    /** A service's web page: the service whose link has this path, by name. */
    StandInServer.Reply servicePage(StandInServer.Call call) {
        for (JsonElement group : services.getAsJsonObject("service").getAsJsonArray("childrens")) {
            for (JsonElement c : group.getAsJsonObject().getAsJsonArray("children")) {
                String href = c.getAsJsonObject().get("href").getAsString();
                if (href.startsWith("/") && href.split("\\?")[0].equals(call.path)) {
                    String name = c.getAsJsonObject().get("name").getAsString();
                    return new StandInServer.Reply(200, "text/html; charset=utf-8", ("<html><head><title>" + name
                            + "</title></head><body><h1>" + name + "</h1></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
                }
            }
        }
        return StandInServer.text(404, "no such service page: " + call.path);
    }

    /** Tip-offs and feedback received: type, their text parts, their pictures' sizes and the video URL they name. */
    public final JsonArray uploads = new JsonArray();
    /** Uploaded videos by path. */
    public final Map<String, byte[]> videos = new HashMap<String, byte[]>();

    private synchronized StandInServer.Reply upload(String type, StandInServer.Call call) {
        if (call.param("content") == null || call.param("content").trim().isEmpty()) {
            return json(StandInServer.error(-100000, "内容为空"));
        }
        JsonObject item = new JsonObject();
        item.addProperty("type", type);
        for (String key : new String[] {"uid", "name", "mobile", "content", "videoUrl"}) {
            item.addProperty(key, call.param(key));
        }
        JsonArray pictures = new JsonArray();
        for (byte[] file : call.files.values()) {
            pictures.add(file.length);
        }
        item.add("pictures", pictures);
        uploads.add(item);
        return json(ok(null));
    }

    private synchronized StandInServer.Reply uploadVideo(StandInServer.Call call) {
        byte[] video = call.files.get("video");
        if (video == null || video.length == 0) {
            return json(StandInServer.error(-100000, "没有视频"));
        }
        String path = "/videos/" + (videos.size() + 1) + ".mp4";
        videos.put(path, video);
        return json(ok("http://" + call.host + path));
    }

    // favourites and followed tags per user id, the tags each news carries
    final JsonObject newsTags = seed("newstags.json").getAsJsonObject();
    /** Favourite news ids per user id, newest first. */
    public final Map<String, java.util.List<String>> favs = new HashMap<String, java.util.List<String>>();
    /** Followed tags per user id, each with the ids of its news the user has been shown. */
    final Map<String, Map<String, java.util.Set<String>>> tags = new HashMap<String, Map<String, java.util.Set<String>>>();

    /** The news of any category with that id, with its category id, or null. */
    synchronized JsonObject findNews(String newsid) {
        for (Map.Entry<String, JsonElement> list : news.entrySet()) {
            for (JsonElement n : list.getValue().getAsJsonArray()) {
                if (n.getAsJsonObject().get("newsid").getAsString().equals(newsid)) {
                    JsonObject item = n.getAsJsonObject().deepCopy();
                    item.addProperty("categoryid", list.getKey());
                    return item;
                }
            }
        }
        return null;
    }

    java.util.List<String> tagsOf(String newsid) {
        java.util.List<String> out = new java.util.ArrayList<String>();
        if (newsTags.has(newsid)) {
            newsTags.getAsJsonArray(newsid).forEach(t -> out.add(t.getAsString()));
        }
        return out;
    }

    synchronized java.util.List<String> favs(String uid) {
        return favs.computeIfAbsent(String.valueOf(uid), k -> new java.util.ArrayList<String>());
    }

    public synchronized Map<String, java.util.Set<String>> tags(String uid) {
        return tags.computeIfAbsent(String.valueOf(uid), k -> new java.util.LinkedHashMap<String, java.util.Set<String>>());
    }

    /** A news of the lists as a list row: absolute url and picture urls. */
    static JsonObject row(StandInServer.Call call, JsonObject item) {
        item.addProperty("url", "http://" + call.host + "/news/" + item.get("newsid").getAsString() + ".html");
        if (!item.has("pubdate")) {
            item.addProperty("pubdate", System.currentTimeMillis() - 3600000L);
        }
        for (JsonElement pic : item.getAsJsonArray("pics")) {
            pic.getAsJsonObject().addProperty("picurl", absolute(call, pic.getAsJsonObject().get("picurl").getAsString()));
        }
        return item;
    }

    /** The list reply: one node holding the news of those ids from index start (0-based), or none. */
    synchronized JsonArray node(StandInServer.Call call, java.util.List<String> ids, int start) {
        JsonArray page = new JsonArray();
        int count = parse(call.param("count"), 20);
        for (int i = start; i < ids.size() && page.size() < count; i++) {
            JsonObject item = findNews(ids.get(i));
            if (item != null) {
                page.add(row(call, item));
            }
        }
        JsonArray nodes = new JsonArray();
        if (page.size() > 0) {
            JsonObject node = new JsonObject();
            node.addProperty("nodetype", 2000200);
            node.addProperty("nodecaption", "");
            node.addProperty("lineid", String.valueOf(start + 1 + page.size()));
            node.add("newslist", page);
            nodes.add(node);
        }
        return nodes;
    }

    /**
     * Applies the nodes of a favNews/addTag request ([{key:..,"state":1|0}]) to the user's
     * favourites or tags: 1 adds (favourites: only news that exist), 0 removes.
     */
    private synchronized StandInServer.Reply changeUserSet(Map<String, ?> which, StandInServer.Call call, String param, String key) {
        String uid = call.param("uid");
        if (uid == null || uid.isEmpty() || call.param(param) == null) {
            return json(StandInServer.error(-100000, "缺少参数"));
        }
        for (JsonElement n : com.google.gson.JsonParser.parseString(call.param(param)).getAsJsonArray()) {
            String id = n.getAsJsonObject().get(key).getAsString();
            boolean add = n.getAsJsonObject().get("state").getAsInt() == 1;
            if (which == favs) {
                favs(uid).remove(id);
                if (add && findNews(id) != null) {
                    favs(uid).add(0, id);
                }
            } else if (add) {
                tags(uid).putIfAbsent(id, new java.util.HashSet<String>());
            } else {
                tags(uid).remove(id);
            }
        }
        return json(ok(null));
    }

    /** The user's tags, each with the count of its news the user has not been shown yet. */
    public synchronized JsonObject userTags(String uid) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, java.util.Set<String>> tag : tags(uid).entrySet()) {
            JsonObject t = new JsonObject();
            t.addProperty("text", tag.getKey());
            java.util.List<String> ids = tagged(tag.getKey());
            ids.removeAll(tag.getValue());
            t.addProperty("updatecount", ids.size());
            list.add(t);
        }
        JsonObject result = new JsonObject();
        result.add("tags", list);
        return result;
    }

    /** Ids of the news carrying the tag, in the order of the news lists. */
    synchronized java.util.List<String> tagged(String text) {
        java.util.List<String> ids = new java.util.ArrayList<String>();
        for (Map.Entry<String, JsonElement> list : news.entrySet()) {
            for (JsonElement n : list.getValue().getAsJsonArray()) {
                String id = n.getAsJsonObject().get("newsid").getAsString();
                if (tagsOf(id).contains(text) && !ids.contains(id)) {
                    ids.add(id);
                }
            }
        }
        return ids;
    }

    /** A page of a tag's news from startlineid (1 = first); a followed tag marks them shown. */
    private synchronized StandInServer.Reply tagNews(StandInServer.Call call) throws IOException {
        java.util.List<String> ids = tagged(String.valueOf(call.param("text")));
        JsonArray nodes = node(call, ids, Math.max(0, parse(call.param("startlineid"), 1) - 1));
        java.util.Set<String> shown = tags(call.param("uid")).get(call.param("text"));
        if (shown != null && nodes.size() > 0) {
            nodes.get(0).getAsJsonObject().getAsJsonArray("newslist").forEach(n -> shown.add(n.getAsJsonObject().get("newsid").getAsString()));
        }
        return json(ok(nodes));
    }

    // news details, pages and likes

    /** Host of the news pages; the app adds its page parameters to urls of its own site. */
    public static final String PAGE_HOST = "news.ifore.com.cn";
    /** Detail fields by news id (content, pictures, like count before this run); new news name their list. */
    public final JsonObject details = seed("newsdetail.json").getAsJsonObject();
    /** Users (uid, or device for nobody logged in) who like each news. */
    final Map<String, Set<String>> diggs = new HashMap<String, Set<String>>();

    static String reader(StandInServer.Call call) {
        String uid = call.param("uid");
        return uid == null || uid.equals("0") ? "device " + call.param("devid") : uid;
    }

    public synchronized Set<String> diggers(String newsId) {
        Set<String> users = diggs.get(newsId);
        if (users == null) {
            diggs.put(newsId, users = new HashSet<String>());
        }
        return users;
    }

    /** The detail of a news as the reader sees it, or null when no list holds it. */
    synchronized JsonObject detail(StandInServer.Call call, String id) {
        for (Map.Entry<String, JsonElement> list : news.entrySet()) {
            for (JsonElement n : list.getValue().getAsJsonArray()) {
                if (n.getAsJsonObject().get("newsid").getAsString().equals(id)) {
                    JsonObject seed = details.has(id) ? details.getAsJsonObject(id) : new JsonObject();
                    JsonObject d = n.getAsJsonObject().deepCopy();
                    for (Map.Entry<String, JsonElement> f : seed.entrySet()) {
                        if (!d.has(f.getKey())) {
                            d.add(f.getKey(), f.getValue().deepCopy());
                        }
                    }
                    d.addProperty("categoryid", list.getKey());
                    d.addProperty("url", "http://" + PAGE_HOST + "/article/" + id + ".html");
                    if (!d.has("content")) {
                        d.add("content", d.get("abs"));
                    }
                    if (!d.has("userid_media")) {
                        d.addProperty("userid_media", "");
                    }
                    JsonArray tagList = new JsonArray();
                    for (String text : tagsOf(id)) {
                        JsonObject tag = new JsonObject();
                        tag.addProperty("text", text);
                        tag.addProperty("state", tags(call.param("uid")).containsKey(text) ? 1 : 0);
                        tagList.add(tag);
                    }
                    d.add("tags", tagList);
                    d.addProperty("favstate", favs(call.param("uid")).contains(id) ? 1 : 0);
                    Set<String> users = diggers(id);
                    d.addProperty("diggcount", (seed.has("diggcount") ? seed.get("diggcount").getAsInt() : 0) + users.size());
                    d.addProperty("diggstate", users.contains(reader(call)) ? 1 : 0);
                    for (JsonElement pic : d.getAsJsonArray("pics")) {
                        pic.getAsJsonObject().addProperty("picurl", absolute(call, pic.getAsJsonObject().get("picurl").getAsString()));
                    }
                    for (JsonElement img : d.has("imgs") ? d.getAsJsonArray("imgs") : new JsonArray()) {
                        img.getAsJsonObject().addProperty("url", absolute(call, img.getAsJsonObject().get("url").getAsString()));
                    }
                    return d;
                }
            }
        }
        return null;
    }

    /** news.do (card and other types), newsNormal/Topic/Interact/Images.do: the detail, if the type fits. */
    private StandInServer.Reply newsDetail(StandInServer.Call call) {
        JsonObject d = detail(call, call.param("newsid"));
        if (d == null) {
            return json(StandInServer.error(-100010, "没有该文章"));
        }
        String path = call.path.substring(API.length());
        String type = path.equals("newsNormal.do") ? "normal" : path.equals("newsTopic.do") ? "topic"
                : path.equals("newsInteract.do") ? "interact" : path.equals("newsImages.do") ? "imgs" : null;
        if (type != null && !type.equals(d.get("newstype").getAsString())) {
            return json(StandInServer.error(-100020, "不存在此类型"));
        }
        return json(ok(d));
    }

    /** diggNews.do: state 1 likes, 0 withdraws; liking twice or withdrawing no like fails the check. */
    private synchronized StandInServer.Reply digg(StandInServer.Call call) {
        String id = call.param("newsid");
        String state = call.param("state");
        if (detail(call, id) == null) {
            return json(StandInServer.error(-100010, "没有该文章"));
        } else if (!"1".equals(state) && !"0".equals(state)) {
            return json(StandInServer.error(-100020, "不存在此类型"));
        }
        Set<String> users = diggers(id);
        if (users.contains(reader(call)) == state.equals("1")) {
            return json(StandInServer.error(-100050, state.equals("1") ? "已经赞过" : "还没有赞过"));
        }
        if (state.equals("1")) {
            users.add(reader(call));
        } else {
            users.remove(reader(call));
        }
        return json(ok(null));
    }

    /** /news/ID.html: the news page, its pictures, videos and audio tapped through the app's bridge. */
    private StandInServer.Reply newsPage(StandInServer.Call call) {
        String id = call.path.substring("/article/".length()).replace(".html", "");
        JsonObject d = detail(call, id);
        if (d == null) {
            return StandInServer.text(404, "no such news: " + id);
        }
        String size = "l".equals(call.param("fontsize")) ? "20" : "s".equals(call.param("fontsize")) ? "14" : "17";
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(escape(d.get("title").getAsString())).append("</title></head><body style=\"font-size:")
                .append(size).append("px\"><h1>").append(escape(d.get("title").getAsString())).append("</h1>");
        for (String p : d.get("content").getAsString().split("\n")) {
            html.append("<p>").append(escape(p)).append("</p>");
        }
        String[] kinds = {"pictures", "videos", "audios"};
        for (int type = 0; type < kinds.length; type++) {
            JsonArray urls = d.has(kinds[type]) ? d.getAsJsonArray(kinds[type]) : new JsonArray();
            JsonArray sources = new JsonArray();
            for (JsonElement u : urls) {
                JsonObject source = new JsonObject();
                source.addProperty("url", absolute(call, u.getAsString()));
                sources.add(source);
            }
            for (int i = 0; i < sources.size(); i++) {
                JsonObject params = new JsonObject();
                params.addProperty("type", type);
                params.add("sources", sources);
                params.addProperty("tapIndex", i);
                params.addProperty("newsid", id);
                JsonObject query = new JsonObject();
                query.addProperty("functionName", "showMediaSource");
                query.add("parameters", params);
                String url = sources.get(i).getAsJsonObject().get("url").getAsString();
                html.append(type == 0 ? "<img src=\"" + url + "\"" : "<a href=\"#\"").append(" data-bridge=\"")
                        .append(escape("qianyanurlschemes://showMediaSource?queryJsonString=" + query))
                        .append("\" onclick=\"location.href=this.dataset.bridge\">")
                        .append(type == 0 ? "" : type == 1 ? "视频</a>" : "音频</a>");
            }
        }
        html.append("<p>").append(escape(d.get("source") == null ? "" : d.get("source").getAsString())).append("</p></body></html>");
        return new StandInServer.Reply(200, "text/html; charset=utf-8", html.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Takes a news off its list, as an editor withdrawing it does; false when no list held it. */
    public synchronized boolean withdraw(String newsId) {
        for (Map.Entry<String, JsonElement> list : news.entrySet()) {
            JsonArray rows = list.getValue().getAsJsonArray();
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i).getAsJsonObject().get("newsid").getAsString().equals(newsId)) {
                    rows.remove(i);
                    return true;
                }
            }
        }
        return false;
    }
}
