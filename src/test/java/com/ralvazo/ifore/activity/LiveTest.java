package com.ralvazo.ifore.activity;

import android.view.View;

import com.ralvazo.ifore.AppDriver;
import com.ralvazo.ifore.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Live publishing: the menu's live entry only for a user allowed to publish; start and stop. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Test
    public void liveUserStartsSwitchesAndStopsTheStream() throws Exception {
        AppDriver app = new AppDriver();
        HomeCActivity home = app.home();
        assertEquals(View.GONE, home.findViewById(R.id.rl_media_user_entry).getVisibility());
        app.login(home, "13700000000", "live123");
        View entry = home.findViewById(R.id.rl_media_user_entry);
        assertTrue(app.until(() -> entry.getVisibility() == View.VISIBLE, 20000));
        home.findViewById(R.id.iv_show_top_menu).performClick();
        entry.performClick();
        LiveActivity live = app.waitFor(LiveActivity.class, 60000);
        assertNotNull(live);

        View start = live.findViewById(R.id.iv_start_live);
        View orientation = live.findViewById(R.id.btn_screen_orientation);
        assertTrue(app.until(orientation::isEnabled, 30000));
        start.performClick();
        assertTrue(app.until(() -> (Boolean) field(live, "isSessionOn"), 30000));
        assertFalse(orientation.isEnabled());

        // the device stand-in has no camera: the screen says so, and switching is refused
        assertTrue(app.until(() -> AppDriver.dialogTexts().contains("摄像头或MIC打开失败！请确认您已开启相关硬件使用权限！"), 10000));
        live.findViewById(R.id.btn_switch_camera).performClick();
        assertTrue(app.until(() -> AppDriver.dialogTexts().contains("抱歉！该分辨率下不支持切换摄像头！"), 10000));

        start.performClick();
        assertTrue(app.until(() -> !(Boolean) field(live, "isSessionOn") && orientation.isEnabled(), 30000));
        live.findViewById(R.id.btn_live_back).performClick();
        assertTrue(live.isFinishing());
    }

    private static Object field(Object target, String name) throws Exception {
        java.lang.reflect.Field f = LiveActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }
}
