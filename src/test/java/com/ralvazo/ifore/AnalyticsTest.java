package com.ralvazo.ifore;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import cn.com.ralvazo.analytics.AppConfig;
import cn.com.ralvazo.analytics.ServerConfigLoader;
import cn.com.ralvazo.analytics.util.PrefsUtil;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralvazo.ifore.activity.HomeCActivity;
import com.ralvazo.ifore.activity.ServiceDetailActivity;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Analytics events reach the analytics server. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Test
    public void sessionsAndEventsUploadedAndRetriedAfterAServerError() throws Exception {
        AppDriver app = new AppDriver();
        Context context = RuntimeEnvironment.getApplication();
        HomeCActivity home = app.home();
        View root = home.getWindow().getDecorView();

        // the server's configuration is in force: its seed, and its "always" policy uploads each event
        assertTrue(app.until(() -> ServerConfigLoader.isConfigLoaded(), 20000));
        assertEquals("s-2026", ServerConfigLoader.getSeed());
        assertEquals(40000, ServerConfigLoader.getPolicyValue());

        // tapping a service entry records its event; the upload carries it and the device drops what it sent
        AppDriver.tap(root, "服务");
        assertTrue(app.until(() -> AppDriver.textView(root, "社保查询") != null, 30000));
        AppDriver.tap(root, "社保查询");
        assertNotNull(app.waitFor(ServiceDetailActivity.class, 10000));
        assertTrue(uploaded(app, "serviceDetailEnter"));
        assertTrue(uploaded(app, "startApp"));
        JsonObject event = has(app, "serviceDetailEnter");
        assertEquals("http://cms.ifore.example/service/shebao.html", event.get("fileId").getAsString());
        assertEquals("ifore_android", app.server.analytics.uploads().get(0).get("appKey").getAsString());
        assertTrue(app.until(() -> !onDevice(context).contains("serviceDetailEnter"), 10000));

        // a server error: the session stays on the device and goes up on the retry
        app.server.analytics.failUploads = 1;
        int before = app.server.analytics.uploads().size();
        AppDriver.tap(root, "公交出行");
        assertNotNull(app.waitFor(ServiceDetailActivity.class, 10000));
        assertTrue(app.until(() -> app.server.analytics.failUploads == 0, 20000));
        assertNull(has(app, "bus.html"));
        assertTrue(onDevice(context).contains("bus.html"));
        // the SDK's own retry goes through, then the waiting batches follow on network changes
        assertTrue(app.until(() -> app.server.analytics.uploads().size() > before, 40000));
        assertTrue(uploaded(app, "bus.html"));
        assertTrue(app.until(() -> !onDevice(context).contains("bus.html"), 10000));

        // a stored session that doesn't parse is skipped, and the others still go up
        android.content.SharedPreferences current = PrefsUtil.getCurrentPrefs(context);
        JSONArray ids = new JSONArray(current.getString("sessions", "[]"));
        current.edit().putString("sessions", new JSONArray().put("broken").put(ids.get(0)).toString())
                .putString("broken_info", "{").putString("broken_data", "[]").commit();
        int done = app.server.analytics.uploads().size();
        AppDriver.tap(root, "公交出行");
        assertNotNull(app.waitFor(ServiceDetailActivity.class, 10000));
        assertTrue(sent(app, () -> app.server.analytics.uploads().stream().skip(done).anyMatch(u -> u.toString().contains("bus.html"))));

        // an app key the server doesn't know: the upload is refused and the server keeps none of it
        int kept = app.server.analytics.uploads().size();
        AppConfig.setAppkey("unknown_app");
        AppDriver.tap(root, "社保查询");
        assertNotNull(app.waitFor(ServiceDetailActivity.class, 10000));
        assertTrue(sent(app, () -> app.server.calls().stream().anyMatch(
                c -> c.path.endsWith("/uploadStatisticsData") && "unknown_app".equals(c.param("appKey")))));
        assertEquals(kept, app.server.analytics.uploads().size());
    }

    /**
     * Waits until an upload carries the text. Each upload sends the oldest waiting batch, and a
     * network change (as Android broadcasts it) sends the next one.
     */
    private static boolean uploaded(AppDriver app, String text) throws Exception {
        return sent(app, () -> has(app, text) != null);
    }

    /** Waits until the server has heard what the condition looks for, as uploaded() does. */
    private static boolean sent(AppDriver app, Callable<Boolean> heard) throws Exception {
        for (int i = 0; i < 15 && !app.until(heard, 2000); i++) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        return heard.call();
    }

    /** What the SDK keeps on the device: the sessions being recorded and those waiting for upload. */
    private static String onDevice(Context context) throws Exception {
        StringBuilder all = new StringBuilder(String.valueOf(PrefsUtil.getCurrentPrefs(context).getAll()));
        String queue = PrefsUtil.getConfigPrefs(context).getString("upload_analytics", null);
        JSONArray names = new JSONArray(queue == null ? "[]" : queue);
        for (int i = 0; i < names.length(); i++) {
            all.append(PrefsUtil.getPrefs(context, names.optString(i)).getAll());
        }
        return all.toString();
    }

    /** The first uploaded event whose JSON holds the text, or null. */
    private static JsonObject has(AppDriver app, String text) {
        for (JsonObject upload : app.server.analytics.uploads()) {
            for (JsonElement session : upload.getAsJsonArray("sessions")) {
                for (JsonElement e : session.getAsJsonObject().getAsJsonArray("data")) {
                    if (e.toString().contains(text)) {
                        return e.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }
}
