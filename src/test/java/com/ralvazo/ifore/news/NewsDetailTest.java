package com.ralvazo.ifore.news;

import android.app.Activity;

import com.ralvazo.ifore.AppDriver;
import com.ralvazo.ifore.activity.HomeCActivity;
import com.ralvazo.ifore.activity.NewsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {

    @Test
    public void detailsOpenFromTheHomeList() throws Exception {
        AppDriver app = new AppDriver();
        HomeCActivity home = app.enterHome("城市地铁新线路今日开通运营");
        System.out.println("HOME " + AppDriver.texts(home.getWindow().getDecorView()));
        app.tapText(home, "城市地铁新线路今日开通运营");
        NewsDetailActivity detail = app.waitFor(NewsDetailActivity.class, 60000);
        assertNotNull(detail);
        app.until(() -> false, 5000);
        System.out.println("DETAIL " + AppDriver.texts(detail.getWindow().getDecorView()));
        System.out.println("URL " + org.robolectric.Shadows.shadowOf((android.webkit.WebView) detail.findViewById(com.ralvazo.ifore.R.id.web_news_content)).getLastLoadedUrl());
        AppDriver.screenshot(detail, "g2-detail.png");
        app.server.calls().forEach(c -> System.out.println("CALL " + c.path + " " + c.params));
    }
}
