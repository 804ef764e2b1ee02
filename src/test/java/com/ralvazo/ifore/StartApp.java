package com.ralvazo.ifore;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.ralvazo.ifore.activity.HomeCActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/**
 * The app's start (README): the stand-in server, then the launcher as Android starts it, until
 * the home screen shows; prints the texts on screen and saves target/start-home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Test
    public void start() throws Exception {
        AppDriver app = new AppDriver();
        Activity luncher = app.launch();
        ViewPager guide = (ViewPager) luncher.findViewById(R.id.guideView);
        if (guide.getAdapter() != null) {
            // first run: page through the guide and tap its enter button, as a user would
            guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
            app.idle();
            luncher.findViewById(R.id.ib_luncher_enter).performClick();
        }
        HomeCActivity home = app.waitFor(HomeCActivity.class, 30000);
        if (home == null) {
            throw new AssertionError("the home screen did not show");
        }
        app.until(() -> false, 3000);
        System.out.println("Home screen texts: " + AppDriver.texts(home.getWindow().getDecorView()));
        System.out.println("Screenshot: " + AppDriver.screenshot(home, "start-home.png").getAbsolutePath());
    }
}
