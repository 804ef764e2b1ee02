// Part of the stand-in server: the analytics server of the in-tree SDK cn.com.ralvazo.analytics
// (the manifest's ralvazoServerPath, paths getSystemConfig, uploadStatisticsData, getOnlineConfig;
// POST bodies k=v&k=v with only "&" escaped, replies {"code":1,"systemTime":ms,"result":...}).
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.json;
import static standin.StandInServer.seed;

public class AnalyticsService {

    final JsonObject data = seed("analytics.json").getAsJsonObject();

    /** The uploads received, oldest first, each the uploadData as the SDK built it. */
    private final List<JsonObject> uploads = new ArrayList<JsonObject>();

    /** How many of the next uploads fail with a server error. */
    public volatile int failUploads;

    AnalyticsService(StandInServer server) {
        server.route("/getSystemConfig", call -> reply(call, data.get("systemConfig")));
        server.route("/getOnlineConfig", call -> reply(call, data.get("onlineConfig")));
        server.route("/uploadStatisticsData", call -> {
            if (failUploads > 0) {
                failUploads--;
                return StandInServer.text(500, "server error");
            }
            JsonObject upload = JsonParser.parseString(form(call).get("uploadData")).getAsJsonObject();
            synchronized (this) {
                if (known(call)) {
                    uploads.add(upload);
                }
            }
            return reply(call, upload.getAsJsonArray("sessions").size() + " sessions");
        });
    }

    /** The reply for a known app key (code 1), else code -1; with the server's time. */
    private StandInServer.Reply reply(StandInServer.Call call, Object result) {
        JsonObject o = known(call) ? StandInServer.ok(result) : StandInServer.error(-1, "unknown app key");
        o.addProperty("systemTime", System.currentTimeMillis());
        return json(o);
    }

    /** Whether the request names an app key the server knows. */
    private boolean known(StandInServer.Call call) {
        return data.getAsJsonArray("appKeys").contains(new JsonPrimitive(String.valueOf(form(call).get("appKey"))));
    }

    /** The body as the SDK writes it: values raw UTF-8, only "&" escaped as %26. */
    static Map<String, String> form(StandInServer.Call call) {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : new String(call.body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), pair.substring(eq + 1).replace("%26", "&"));
            }
        }
        return form;
    }

    public synchronized List<JsonObject> uploads() {
        return new ArrayList<JsonObject>(uploads);
    }
}
