// Part of the stand-in server: WeChat pay's server, as far as the app's payments reach it. A
// merchant (the user system's mall) places an order here and gets a prepay id; the WeChat SDK
// stand-in in the app (WXAPIFactory) confirms a payment with POST /pay/confirm (prepayid, the
// client's result errcode: 0 paid, -1 failed, -2 cancelled) and gets back the result to report.
// A prepay id that is unknown or already paid fails (-1); a paid one tells the merchant.
package standin;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import static standin.StandInServer.json;

public class WechatPayService {

    /** Open prepay orders by prepay id: what to tell the merchant when paid. */
    final Map<String, Runnable> prepays = new LinkedHashMap<String, Runnable>();

    WechatPayService(StandInServer server) {
        server.route("/pay/confirm", call -> {
            int result = CmsService.parse(call.param("errcode"), -1);
            Runnable paid;
            synchronized (this) {
                paid = prepays.get(String.valueOf(call.param("prepayid")));
                if (paid != null && result == 0) {
                    prepays.remove(call.param("prepayid"));
                }
            }
            if (paid == null) {
                result = -1;
            } else if (result == 0) {
                paid.run();
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("errcode", result);
            return json(reply);
        });
    }

    /** Places an order to pay; the same key gives the same prepay id while it is open. */
    public synchronized String prepay(String key, Runnable onPaid) {
        String id = "wx" + Integer.toHexString(key.hashCode());
        prepays.put(id, onPaid);
        return id;
    }
}
