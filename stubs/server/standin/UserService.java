// Part of the stand-in server: the user system (host getIforeUserHost, paths qian_yan/api/<name>,
// POST forms, replies {"code":1,"result":...} with the session fields at the top level).
package standin;

import com.google.gson.JsonObject;

import static standin.StandInServer.json;
import static standin.StandInServer.ok;
import static standin.StandInServer.seed;

public class UserService {

    static final String API = "/qian_yan/api/";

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
    }
}
