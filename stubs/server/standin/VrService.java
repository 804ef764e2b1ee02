// Part of the stand-in server: the VR news service's pano lookup (GET
// news/pano/address/<appkey>,<newsId>, reply {"resultCode":0,"resultMsg":{"panoVideo":url}}).
package standin;

import com.google.gson.JsonObject;

import static standin.StandInServer.json;
import static standin.StandInServer.seed;

public class VrService {

    /** Pano video paths by news id. */
    final JsonObject panos = seed("pano.json").getAsJsonObject();

    VrService(StandInServer server) {
        server.route("/news/pano/address/*", call -> {
            String key = call.path.substring("/news/pano/address/".length());
            String newsId = key.substring(key.indexOf(',') + 1);
            JsonObject reply = new JsonObject();
            synchronized (this) {
                if (key.indexOf(',') < 0 || !panos.has(newsId)) {
                    reply.addProperty("resultCode", 404);
                    reply.addProperty("resultMsg", "no pano for " + newsId);
                } else {
                    JsonObject msg = new JsonObject();
                    msg.addProperty("panoVideo", CmsService.absolute(call, panos.get(newsId).getAsString()));
                    reply.addProperty("resultCode", 0);
                    reply.add("resultMsg", msg);
                }
            }
            return json(reply);
        });
    }
}
