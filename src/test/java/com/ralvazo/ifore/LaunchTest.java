package com.ralvazo.ifore;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.ralvazo.ifore.activity.HomeCActivity;
import com.ralvazo.ifore.viewpagerindicator.CirclePageIndicator;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Launch: guide on the first run, start image with its skip text later, then the home. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Test
    public void guideThenStartImageThenHomeWithServerChannelsNewsAndSignIn() throws Exception {
        AppDriver app = new AppDriver();

        // first run: five guide pages with their indicator; the enter button shows on the last
        Activity luncher = app.launch();
        ViewPager guide = (ViewPager) luncher.findViewById(R.id.guideView);
        assertEquals(5, guide.getAdapter().getCount());
        guide.setCurrentItem(4, false);
        assertTrue(app.until(luncher.findViewById(R.id.ib_luncher_enter)::isShown, 3000));
        assertEquals(4, indicatorPage(luncher));
        luncher.findViewById(R.id.ib_luncher_enter).performClick();

        HomeCActivity home = app.waitFor(HomeCActivity.class, 20000);
        assertNotNull(home);
        assertTrue(app.until(() -> AppDriver.texts(home.getWindow().getDecorView()).contains("城市地铁新线路今日开通运营"), 20000));
        // local channels first, then the ones the server has subscribed
        assertTrue(AppDriver.texts(home.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("推荐", "服务", "国内", "体育")));
        // the server has a sign-in offer, so the daily sign-in dialog shows
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("daily"));

        // a later run: no guide; the start image downloads and shows with its skip text
        app.closeAll();
        Activity again = app.launch();
        assertEquals(null, ((ViewPager) again.findViewById(R.id.guideView)).getAdapter());
        TextView skip = (TextView) again.findViewById(R.id.tv_luncher_jump);
        assertTrue(app.until(skip::isShown, 10000));
        // the countdown runs on the wall clock, so a loaded machine may show a later second
        assertTrue(skip.getText().toString(), skip.getText().toString().matches("跳过 [123]"));
        assertNotNull(app.waitFor(HomeCActivity.class, 10000));
        assertTrue(app.server.calls().stream().anyMatch(c -> c.path.equals("/Api/start.png")));
    }

    private static int indicatorPage(Activity luncher) throws Exception {
        java.lang.reflect.Method dot = CirclePageIndicator.class.getDeclaredMethod("getSelectedDot");
        dot.setAccessible(true);
        return (Integer) dot.invoke(luncher.findViewById(R.id.guideView_indicator));
    }
}
