package com.ralvazo.ifore.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralvazo.ifore.AppDriver;
import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.HomeCActivity;
import com.ralvazo.ifore.activity.ImagesNewsDetailsActivity;
import com.ralvazo.ifore.activity.InteractActivity;
import com.ralvazo.ifore.activity.NewsDetailActivity;
import com.ralvazo.ifore.activity.WebShowImagesActivity;
import com.ralvazo.ifore.view.TextureVideoView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** News details of each type open from the home list, with their pages, media, tags and likes. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {

    @BeforeClass
    public static void server() throws Exception {
        standin.StandInServer.start();
    }

    @Test
    public void detailsOfEachTypeOpenFromTheHomeListAndCountLikes() throws Exception {
        AppDriver app = new AppDriver();
        HomeCActivity home = app.home();
        app.login(home, "13800000000", "123456");
        assertTrue(app.until(() -> AppDriver.textView(home.getWindow().getDecorView(), "城市地铁新线路今日开通运营") != null, 60000));

        // the menu's font size: the largest stop reaches the page's url
        home.findViewById(R.id.iv_show_top_menu).performClick();
        app.idle();
        SeekBar font = (SeekBar) home.findViewById(R.id.menu_seekBar);
        font.setProgress(90);
        shadowOf(font).getOnSeekBarChangeListener().onStopTrackingTouch(font);

        // normal news: like count, comment count, tag button, and the page with its pictures
        NewsDetailActivity first = open(app, home, "城市地铁新线路今日开通运营", NewsDetailActivity.class);
        TextView praise = (TextView) first.findViewById(R.id.news_detail_tv_dianzan);
        assertTrue(app.until(() -> " 12".contentEquals(praise.getText()), 60000));
        assertEquals(" 0", ((TextView) first.findViewById(R.id.news_detail_tv_comment)).getText().toString());
        WebView web = (WebView) first.findViewById(R.id.web_news_content);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("http://news.ifore.com.cn/article/1001.html?nat=1&fontsize=l&sub=0", url);
        String page = fetch(url);
        assertTrue(page.contains("<h1>城市地铁新线路今日开通运营</h1>") && page.contains("font-size:20px"));
        List<String> bridge = bridgeUrls(page);
        assertEquals(4, bridge.size());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, bridge.get(1));
        WebShowImagesActivity images = app.waitFor(WebShowImagesActivity.class, 60000);
        assertEquals(1, images.getIntent().getIntExtra("index", -1));
        assertTrue(images.getIntent().getStringExtra("json").replace("\\/", "/").contains("http://news.ifore.com.cn/images/start.png"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, bridge.get(2));
        Intent video = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("video/mp4", video.getType());
        assertEquals("http://news.ifore.com.cn/media/1001.mp4", video.getDataString());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, bridge.get(3));
        assertEquals("audio/mp3", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getType());
        first.findViewById(R.id.title_bar_center_img).performClick();   // the news' tags to follow
        assertTrue(message().contains("地铁") && message().contains("交通"));
        ShadowDialog.getLatestDialog().dismiss();

        // the same news opened a second time; liked there, the first screen's like is refused
        NewsDetailActivity second = open(app, home, "城市地铁新线路今日开通运营", NewsDetailActivity.class);
        TextView praise2 = (TextView) second.findViewById(R.id.news_detail_tv_dianzan);
        assertTrue(app.until(() -> " 12".contentEquals(praise2.getText()), 60000));
        praise2.performClick();
        assertTrue(app.until(() -> " 13".contentEquals(praise2.getText()), 60000));
        assertEquals(java.util.Collections.singleton("1001"), app.server.cms.diggers("1001"));
        praise.performClick();
        assertTrue(app.until(() -> message().contains(first.getString(R.string.txt_error_request_later_retry)), 60000));
        assertEquals(" 12", praise.getText().toString());
        praise2.performClick();   // and withdrawn
        assertTrue(app.until(() -> " 12".contentEquals(praise2.getText()), 60000));
        assertTrue(app.server.cms.diggers("1001").isEmpty());

        // harmless mistake: a news the server no longer knows shows the failed-load message
        assertTrue(app.server.cms.withdraw("1002"));
        NewsDetailActivity gone = open(app, home, "本周末全市将迎来降温天气", NewsDetailActivity.class);
        assertTrue(AppDriver.dialogTexts().toString(), app.until(() -> AppDriver.dialogTexts().contains("新闻详情获取失败"), 60000));
        assertFalse(gone.findViewById(R.id.web_news_content).isShown());

        // the life channel holds a topic, a pictures and an interact news
        app.scrollAndTap(home, "生活");
        assertTrue(app.until(() -> AppDriver.textView(home.getWindow().getDecorView(), "秋季养生小贴士") != null, 60000));
        // a news without tags shows its title
        NewsDetailActivity plain = open(app, home, "秋季养生小贴士", NewsDetailActivity.class);
        assertTrue(app.until(() -> "秋季养生小贴士".contentEquals(((TextView) plain.findViewById(R.id.title_bar_center_tv)).getText()), 60000));
        // topic news on the same screen, by its own request
        NewsDetailActivity topic = open(app, home, "专题：城市更新这一年", NewsDetailActivity.class);
        assertTrue(app.until(() -> " 5".contentEquals(((TextView) topic.findViewById(R.id.news_detail_tv_dianzan)).getText()), 60000));
        NewsDetailActivity card = open(app, home, "图文：社区运动会开幕", NewsDetailActivity.class);   // any other type: a card
        assertTrue(app.until(() -> " 2".contentEquals(((TextView) card.findViewById(R.id.news_detail_tv_dianzan)).getText()), 60000));

        // pictures news: swipe through the pictures with their titles and texts, and like
        ImagesNewsDetailsActivity gallery = open(app, home, "图集：秋日湿地", ImagesNewsDetailsActivity.class);
        assertTrue(app.until(() -> AppDriver.texts(gallery.getWindow().getDecorView()).contains("芦苇荡"), 60000));
        // title, page number, caption and the like/comment bar lie inside the window, for a short and a long caption
        assertTrue(app.until(() -> inWindow(gallery), 60000));
        AppDriver.first(gallery.getWindow().getDecorView(), ViewPager.class).setCurrentItem(2);
        assertTrue(app.until(() -> AppDriver.texts(gallery.getWindow().getDecorView()).contains("栈道") && inWindow(gallery), 60000));
        AppDriver.first(gallery.getWindow().getDecorView(), ViewPager.class).setCurrentItem(1);
        assertTrue(app.until(() -> AppDriver.texts(gallery.getWindow().getDecorView()).containsAll(
                java.util.Arrays.asList("候鸟", "第一批候鸟在浅滩觅食。", "2", "/3")), 60000));
        TextView praise3 = (TextView) gallery.findViewById(R.id.tv_images_news_dianzan);
        praise3.performClick();
        assertTrue(app.until(() -> " 8".contentEquals(praise3.getText()), 60000));

        // interact news, with a top video whose size is not known yet: it plays all the same
        String topVideo = "http://" + standin.CmsService.PAGE_HOST + "/media/6003.mp4";
        app.server.cms.details.getAsJsonObject("6003").addProperty("lktop", "1");
        app.server.cms.details.getAsJsonObject("6003").addProperty("lktopvideo", topVideo);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(topVideo)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        InteractActivity interact = open(app, home, "互动：说说你家门口的变化", InteractActivity.class);
        assertTrue(app.until(() -> AppDriver.first(interact.getWindow().getDecorView(), TextureVideoView.class).isPlaying(), 60000));
        TextView praise4 = (TextView) interact.findViewById(R.id.tv_interact_dianzan);
        assertTrue(app.until(() -> " 0".contentEquals(praise4.getText()), 60000));
        assertTrue(AppDriver.texts(interact.getWindow().getDecorView()).contains("家门口新开了菜市场、修好了路灯？欢迎留言讲述。"));
        praise4.performClick();
        assertTrue(app.until(() -> " 1".contentEquals(praise4.getText()), 60000));

        assertTrue(app.server.calls().stream().anyMatch(c -> c.path.endsWith("newsTopic.do")));
        assertTrue(app.server.calls().stream().anyMatch(c -> c.path.endsWith("!news.do") && "6004".equals(c.param("newsid"))));
        assertTrue(app.server.calls().stream().anyMatch(c -> c.path.endsWith("newsImages.do")));
        assertTrue(app.server.calls().stream().anyMatch(c -> c.path.endsWith("newsInteract.do")));
    }

    private static <T extends Activity> T open(AppDriver app, HomeCActivity home, String title, Class<T> cls) throws Exception {
        app.scrollAndTap(home, title);
        T screen = app.waitFor(cls, 60000);
        assertNotNull(title, screen);
        return screen;
    }

    /** Whether the title and page number, the caption's start and the bottom bar show uncut by their parents or the window. */
    private static boolean inWindow(Activity gallery) {
        for (int id : new int[] {R.id.tv_images_news_title, R.id.tv_images_news_current_page, R.id.tv_images_news_text_content, R.id.rl_bottom}) {
            View view = gallery.findViewById(id);
            Rect shown = new Rect();
            int[] at = new int[2];
            view.getLocationInWindow(at);
            if (!view.isShown() || !view.getGlobalVisibleRect(shown) || shown.top != at[1]
                    || id != R.id.tv_images_news_text_content && shown.height() != view.getHeight()) {
                return false;
            }
        }
        return true;
    }

    private static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : AppDriver.texts(dialog.getWindow().getDecorView()).toString();
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The bridge urls the page's pictures, videos and audio go to when tapped. */
    private static List<String> bridgeUrls(String page) {
        List<String> urls = new ArrayList<String>();
        Matcher m = Pattern.compile("data-bridge=\"([^\"]*)\"").matcher(page);
        while (m.find()) {
            urls.add(m.group(1).replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
        }
        return urls;
    }
}
