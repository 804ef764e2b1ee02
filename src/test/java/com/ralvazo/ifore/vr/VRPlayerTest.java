package com.ralvazo.ifore.vr;

import android.hardware.SensorManager;
import android.view.View;
import android.webkit.WebView;

import com.ralvazo.ifore.AppDriver;
import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.HomeCActivity;
import com.ralvazo.ifore.activity.MyScoreActivity;
import com.velsania.vrplayerkit.VRMediaPlayerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** VR player: a web page's playVRVideo link looks the pano up and opens the player. */
@RunWith(RobolectricTestRunner.class)
public class VRPlayerTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Test
    public void pageLinkOpensPlayerWithLookedUpVideoAndUnknownNewsShowsNone() throws Exception {
        AppDriver app = new AppDriver();
        HomeCActivity home = app.home();
        home.findViewById(R.id.iv_show_top_menu).performClick();
        home.findViewById(R.id.menu_score).performClick();
        MyScoreActivity page = app.waitFor(MyScoreActivity.class, 60000);

        VRMediaPlayerActivity player = tapVRLink(app, page, "9001");
        View video = player.findViewById(R.id.player);
        assertTrue(app.until(() -> video.getVisibility() == View.VISIBLE, 30000));
        assertEquals("http://api.vrnews.example/pano/9001-river.mp4", field(video, "_videoUrl"));
        // gyroscope control: the player listens to the sensor; back closes the player
        player.findViewById(R.id.vr_btn_gyroscope).performClick();
        SensorManager sensors = (SensorManager) player.getSystemService(android.content.Context.SENSOR_SERVICE);
        assertTrue(shadowOf(sensors).hasListener((android.hardware.SensorEventListener) field(video, "_sensorEventListener")));
        player.findViewById(R.id.back_land).performClick();
        assertTrue(player.isFinishing());

        // a news the VR service does not know: its refusal leaves the player without video
        VRMediaPlayerActivity unknown = tapVRLink(app, page, "9999");
        assertTrue(app.until(() -> app.server.calls().stream().anyMatch(c -> c.path.endsWith(",9999")), 30000));
        app.idle();
        assertFalse(unknown.findViewById(R.id.player).getVisibility() == View.VISIBLE);
    }

    private static VRMediaPlayerActivity tapVRLink(AppDriver app, MyScoreActivity page, String newsId) throws Exception {
        WebView web = (WebView) page.findViewById(R.id.serviceDetail_webview);
        String link = "qianyanurlschemes://native?queryJsonString={\"functionName\":\"playVRVideo\",\"parameters\":{\"VRNewsid\":\"" + newsId + "\"}}";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        VRMediaPlayerActivity player = app.waitFor(VRMediaPlayerActivity.class, 60000);
        assertNotNull(player);
        return player;
    }

    private static Object field(Object target, String name) throws Exception {
        java.lang.reflect.Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }
}
