// Part of the stand-in server: the weather service (host getIforeWeatherHost, paths weather/... with
// the site's code in "site", replies the bean's own JSON) and its reverse geocoding (location/city
// with lat and lon). A site or place the server has no data for gets 404.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;

import static standin.StandInServer.json;
import static standin.StandInServer.seed;

public class WeatherService {

    /** How far (in degrees) from a district's centre a place still counts as in it. */
    static final double RADIUS = 0.03;

    final JsonObject data = seed("weather.json").getAsJsonObject();
    /** Weather by site code: realtime, forecast days [day no, night no, day °C, night °C], air. */
    public final JsonObject sites = data.getAsJsonObject("sites");
    public final JsonObject warnings = data.getAsJsonObject("warnings");

    WeatherService(StandInServer server) {
        server.route("/weather/realtime", call -> site(call, "realtime"));
        server.route("/weather/air", call -> site(call, "air"));
        server.route("/weather/forecast", this::forecast);
        server.route("/weather/warning", call -> json(warnings));
        server.route("/location/city", this::city);
    }

    private synchronized StandInServer.Reply site(StandInServer.Call call, String part) {
        JsonObject site = sites.getAsJsonObject(String.valueOf(call.param("site")));
        return site == null ? StandInServer.text(404, "no weather for site " + call.param("site")) : json(site.get(part));
    }

    /** The forecast made at the start of today, one item a day from today. */
    private synchronized StandInServer.Reply forecast(StandInServer.Call call) {
        JsonObject site = sites.getAsJsonObject(String.valueOf(call.param("site")));
        if (site == null) {
            return StandInServer.text(404, "no weather for site " + call.param("site"));
        }
        JsonArray days = new JsonArray();
        for (JsonElement d : site.getAsJsonArray("forecast")) {
            JsonArray day = d.getAsJsonArray();
            JsonObject item = new JsonObject();
            item.add("dayWeatherNO", day.get(0));
            item.add("nightWeatherNO", day.get(1));
            item.add("dayTemperature", day.get(2));
            item.add("nightTemperature", day.get(3));
            days.add(item);
        }
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        JsonObject forecast = new JsonObject();
        forecast.addProperty("time", today.getTimeInMillis());
        forecast.add("forecasts", days);
        return json(forecast);
    }

    /** The district whose centre is nearest to (lat, lon), if within RADIUS. */
    private StandInServer.Reply city(StandInServer.Call call) {
        double lat = Double.parseDouble(call.param("lat"));
        double lon = Double.parseDouble(call.param("lon"));
        JsonObject best = null;
        double bestDistance = RADIUS;
        for (JsonElement p : data.getAsJsonArray("places")) {
            JsonObject place = p.getAsJsonObject();
            double distance = Math.hypot(place.get("lat").getAsDouble() - lat, place.get("lon").getAsDouble() - lon);
            if (distance <= bestDistance) {
                best = place;
                bestDistance = distance;
            }
        }
        if (best == null) {
            return StandInServer.text(404, "no district at " + lat + "," + lon);
        }
        JsonObject city = new JsonObject();
        city.add("city", best.get("city"));
        city.add("district", best.get("district"));
        return json(city);
    }
}
