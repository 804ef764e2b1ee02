// Stand-in for every server the app talks to (news CMS, user system, start page, forum,
// government, volunteer and weather services): a small JDK HTTP server on 127.0.0.1 that answers
// by path whatever host the request names. It keeps its data in memory, seeded from the JSON files
// in standin/data, and changes it as requests come in. The hosts file beside it maps the app's
// host names to 127.0.0.1 (-Djdk.net.hosts.file).
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer {

    public static final int PORT = Integer.getInteger("standin.port", 80);
    static final Gson GSON = new Gson();

    private static StandInServer sInstance;

    /** A request as the services see it: path, query and form (or multipart text) parameters. */
    public static class Call {
        public String method;
        public String path;
        public String host;
        public Map<String, String> params = new LinkedHashMap<String, String>();
        public Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        public Map<String, List<String>> headers;

        public String param(String name) {
            return params.get(name);
        }
    }

    /** A reply: status, content type and body. */
    public static class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new HashMap<String, String>();

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    public interface Route {
        Reply handle(Call call) throws IOException;
    }

    private final Map<String, Route> mRoutes = new LinkedHashMap<String, Route>();
    private final List<Call> mCalls = new ArrayList<Call>();
    private HttpServer mServer;
    public final CmsService cms = new CmsService(this);
    public final UserService user = new UserService(this);
    public final ForumService forum = new ForumService(this);
    public final WeatherService weather = new WeatherService(this);
    public final VolunteerService volunteer = new VolunteerService(this);
    public final VrService vr = new VrService(this);
    public final GovernmentService government = new GovernmentService(this);
    public final WechatPayService wechat = new WechatPayService(this);

    /** Starts the server once per process; later calls return the running one. */
    public static synchronized StandInServer start() throws IOException {
        if (sInstance == null) {
            StandInServer server = new StandInServer();
            server.listen();
            sInstance = server;
        }
        return sInstance;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stand-in server on 127.0.0.1:" + PORT);
    }

    private void listen() throws IOException {
        try {
            mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (BindException e) {
            throw new IOException("port " + PORT + " is taken (or needs root): " + e.getMessage(), e);
        }
        mServer.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "standin");
            t.setDaemon(true);
            return t;
        }));
        mServer.createContext("/", this::serve);
        mServer.start();
    }

    /** Routes a path (exact) or a path prefix (ending in "*") to a service. */
    public void route(String path, Route route) {
        mRoutes.put(path, route);
    }

    /** The requests served so far, oldest first. */
    public synchronized List<Call> calls() {
        return new ArrayList<Call>(mCalls);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Call call = read(exchange);
            synchronized (this) {
                mCalls.add(call);
            }
            Route route = mRoutes.get(call.path);
            if (route == null) {
                for (Map.Entry<String, Route> e : mRoutes.entrySet()) {
                    String key = e.getKey();
                    if (key.endsWith("*") && call.path.startsWith(key.substring(0, key.length() - 1))) {
                        route = e.getValue();
                        break;
                    }
                }
            }
            reply = route == null ? text(404, "no such path: " + call.path) : route.handle(call);
        } catch (RuntimeException e) {
            reply = text(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            exchange.getResponseHeaders().add(h.getKey(), h.getValue());
        }
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    private static Call read(HttpExchange exchange) throws IOException {
        Call call = new Call();
        call.method = exchange.getRequestMethod();
        call.path = exchange.getRequestURI().getPath();
        call.host = exchange.getRequestHeaders().getFirst("Host");
        call.headers = exchange.getRequestHeaders();
        parseForm(exchange.getRequestURI().getRawQuery(), call.params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type, call);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.ISO_8859_1), call.params);
        }
        return call;
    }

    static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static Reply json(Object body) {
        String s = body instanceof String ? (String) body : GSON.toJson(body);
        return new Reply(200, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply text(int status, String body) {
        return new Reply(status, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(String type, byte[] body) {
        return new Reply(200, type, body);
    }

    /** Family A envelope: {"code":1,"result":...}. */
    public static JsonObject ok(Object result) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        if (result != null) {
            o.add("result", result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result));
        }
        return o;
    }

    /** Family A error: {"code":code,"result":"message"}. */
    public static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("result", message);
        return o;
    }

    /** Reads a seed file of standin/data. */
    public static JsonElement seed(String name) {
        InputStream in = StandInServer.class.getResourceAsStream("data/" + name);
        if (in == null) {
            throw new IllegalStateException("no seed file " + name);
        }
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    public static byte[] seedBytes(String name) throws IOException {
        return readAll(StandInServer.class.getResourceAsStream("data/" + name));
    }
}
