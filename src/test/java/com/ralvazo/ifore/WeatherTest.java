package com.ralvazo.ifore;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvazo.ifore.activity.HomeCActivity;
import com.ralvazo.ifore.activity.WeatherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: weather from the service page's weather entry, for the device's district or the default one. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    @Test
    public void weatherOfTheDefaultSiteThenOfTheLocatedDistricts() throws Exception {
        AppDriver app = new AppDriver();
        HomeCActivity home = app.home();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // no location known: the city's own site (120000)
        WeatherActivity weather = open(app, home);
        assertTrue(app.until(() -> text(weather, R.id.tv_realtime_temperature).equals("3°C"), 60000));
        assertTrue(app.until(() -> text(weather, R.id.tv_air_tip).equals("良"), 30000));
        assertEquals("天津市", text(weather, R.id.tv_location));
        assertEquals("空气指数 85", text(weather, R.id.tv_air_index));
        assertEquals("西北风 3级", text(weather, R.id.tv_rt_wind));
        assertTrue(app.until(() -> ((ListView) weather.findViewById(R.id.lv_warning)).getAdapter().getCount() == 2, 30000));
        // the pictures the code picks: the weather number's icon and the warning sign's colour
        assertTrue(app.until(() -> ((ImageView) weather.findViewById(R.id.iv_rt_weather_icon)).getDrawable() != null
                && ((ImageView) weather.findViewById(R.id.iv_warning_icon)).getDrawable() != null, 30000));
        List<String> screen = AppDriver.texts(weather.getWindow().getDecorView());
        assertTrue(screen.toString(), screen.contains("预警类型：大风") && screen.contains("预警级别：蓝色"));
        assertTrue(screen.toString(), screen.containsAll(java.util.Arrays.asList("多云", "6°C", "-2°C", "7°C", "-1°C")));
        weather.finish();

        // 和平区 and 南开区 each get their own site's weather
        assertDistrict(app, home, manager, 39.118, 117.196, "天津市 和平区", "5°C", "空气指数 42", "优");
        assertDistrict(app, home, manager, 39.139, 117.151, "天津市 南开区", "-1°C", "空气指数 215", "重度污染");
        assertTrue(app.server.calls().stream().anyMatch(c -> c.path.equals("/location/city") && c.param("lat").startsWith("39.118")));
        assertTrue(app.server.calls().stream().anyMatch(c -> c.path.equals("/weather/forecast") && "120104".equals(c.param("site"))));

        // 东丽区: the server has no weather for its site; the screen keeps what it showed before
        int before = app.server.calls().size();
        WeatherActivity dongli = locate(app, home, manager, 39.088, 117.315);
        assertTrue(app.until(() -> text(dongli, R.id.tv_location).equals("天津市 东丽区"), 60000));
        assertTrue(app.until(() -> app.server.calls().subList(before, app.server.calls().size()).stream()
                .filter(c -> "120110".equals(c.param("site"))).count() == 3, 30000));
        app.until(() -> false, 1000);
        String temperature = text(dongli, R.id.tv_realtime_temperature);
        assertTrue(temperature, temperature.equals("3°C") || temperature.equals("--"));
    }

    private static void assertDistrict(AppDriver app, HomeCActivity home, LocationManager manager, double lat, double lon,
            String label, String temperature, String air, String tip) throws Exception {
        WeatherActivity weather = locate(app, home, manager, lat, lon);
        assertTrue(app.until(() -> text(weather, R.id.tv_location).equals(label)
                && text(weather, R.id.tv_realtime_temperature).equals(temperature)
                && text(weather, R.id.tv_air_index).equals(air), 60000));
        assertEquals(tip, text(weather, R.id.tv_air_tip));
        weather.finish();
    }

    private static WeatherActivity locate(AppDriver app, Activity home, LocationManager manager, double lat, double lon)
            throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        return open(app, home);
    }

    /** The service page's weather entry. */
    private static WeatherActivity open(AppDriver app, Activity home) throws Exception {
        AppDriver.tap(home.getWindow().getDecorView(), "服务");
        assertTrue(app.until(() -> AppDriver.texts(home.getWindow().getDecorView()).contains("天气"), 30000));
        AppDriver.tap(home.getWindow().getDecorView(), "天气");
        return app.waitFor(WeatherActivity.class, 30000);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
