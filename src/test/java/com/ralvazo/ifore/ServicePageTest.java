package com.ralvazo.ifore;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.ralvazo.ifore.activity.GovernmentActivity;
import com.ralvazo.ifore.activity.HomeCActivity;
import com.ralvazo.ifore.activity.MobLinkNewsActivity;
import com.ralvazo.ifore.activity.ServiceDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The service page and its web views, push notifications and app links. */
@RunWith(RobolectricTestRunner.class)
public class ServicePageTest {

    private static final String PKG = "com.ralvazo.ifore.activity.";

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Test
    public void serviceAndQuickEntriesOpenTheirScreens() throws Exception {
        AppDriver app = new AppDriver();
        HomeCActivity home = app.home();
        View root = home.getWindow().getDecorView();

        // home quick entries: an app link and an http link
        assertTrue(app.until(() -> AppDriver.textView(root, "查天气") != null, 30000));
        AppDriver.askedFor();
        assertEquals(Arrays.asList(PKG + "WeatherActivity"), opened(app, root, "查天气"));
        List<Intent> web = tap(app, root, "办社保");
        assertEquals("http://cms.ifore.example/service/shebao.html", web.get(0).getStringExtra("url"));

        // the service page: groups and entries from getService.do, then its news
        AppDriver.tap(root, "服务");
        assertTrue(app.until(() -> AppDriver.textView(root, "社保查询") != null, 30000));
        assertTrue(AppDriver.texts(root).containsAll(Arrays.asList("便民服务", "政务服务", "公交出行", "举报非法集资")));
        assertTrue(app.server.calls().stream().anyMatch(c -> c.path.endsWith("/innerApi/ApiAction!getService.do") && c.method.equals("POST")));
        assertEquals(Arrays.asList(PKG + "WeatherActivity"), opened(app, root, "天气"));
        assertEquals(Arrays.asList("com.ralvazo.ifore.volunteer.activity.VolunteerMainActivity"), opened(app, root, "志愿者"));
        assertEquals(Arrays.asList(PKG + "RalvazoBBSMainActivity"), opened(app, root, "志愿交流"));
        assertEquals(Arrays.asList(PKG + "GovermentReportJiZiActivity"), opened(app, root, "举报非法集资"));
        assertEquals(GovernmentActivity.PageType.ZMLJL.ordinal(), tap(app, root, "政民零距离").get(0).getIntExtra(GovernmentActivity.KEY_TYPE_INDEX, -1));
        assertEquals(GovernmentActivity.PageType.XFWQ.ordinal(), tap(app, root, "消费维权").get(0).getIntExtra(GovernmentActivity.KEY_TYPE_INDEX, -1));
        // the harmless mistakes: an empty link and an unknown app link open nothing
        assertEquals(Collections.emptyList(), opened(app, root, "敬请期待"));
        assertEquals(Collections.emptyList(), opened(app, root, "新服务"));
        assertFalse(home.isFinishing());

        // an http entry opens the web view on the stand-in's page
        AppDriver.tap(root, "公交出行");
        ServiceDetailActivity detail = app.waitFor(ServiceDetailActivity.class, 10000);
        assertEquals("公交出行", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        android.webkit.WebView webView = (android.webkit.WebView) detail.findViewById(R.id.serviceDetail_webview);
        assertEquals("http://cms.ifore.example/service/bus.html?canshare=1", shadowOf(webView).getLastLoadedUrl());
        // the page may locate the user, another site in it may not
        List<Boolean> granted = new ArrayList<Boolean>();
        android.webkit.WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        chrome.onGeolocationPermissionsShowPrompt("http://cms.ifore.example/", (origin, allow, retain) -> granted.add(allow));
        chrome.onGeolocationPermissionsShowPrompt("http://ads.example/", (origin, allow, retain) -> granted.add(allow));
        assertEquals(Arrays.asList(true, false), granted);
        // the page's JS bridge: a link of the app's scheme opens a news
        AppDriver.askedFor();
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "qianyanurlschemes://call?queryJsonString="
                + "{\"functionName\":\"jumpToNews\",\"parameters\":{\"newsid\":\"6001\",\"newstype\":\"normal\"}}"));
        assertEquals("6001", AppDriver.askedFor().get(0).getStringExtra("newsid"));

        // the service news below the entries open their detail
        ExpandableListView list = ((PullToRefreshExpandableListView) root.findViewById(R.id.lv_service)).getRefreshableView();
        assertTrue(app.until(() -> list.getExpandableListAdapter().getGroupCount() == 3, 30000));
        list.setSelection(list.getCount() - 1);
        assertTrue(app.until(() -> AppDriver.textView(root, "便民服务进社区") != null, 10000));
        List<Intent> news = tap(app, root, "便民服务进社区");
        assertEquals("6002", news.get(0).getStringExtra("newsid"));
    }

    @Test
    public void pushOffersTheNewsInFrontAndOpensItWithNoScreen() throws Exception {
        AppDriver app = new AppDriver();
        HomeCActivity home = app.home();
        Context context = RuntimeEnvironment.getApplication();
        String news = "{\"type\":\"normal\",\"newsid\":\"1002\",\"message\":\"本周末全市将迎来降温天气\"}";

        // the app in front: the screen offers the news in a dialog
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task()));
        context.sendBroadcast(push(news));
        assertTrue(app.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && "本周末全市将迎来降温天气".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_normal_tv_info)).getText().toString()), 10000));
        AppDriver.askedFor();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_normal_btn_handle).performClick();
        app.idle();
        List<Intent> opened = AppDriver.askedFor();
        assertEquals(PKG + "NewsDetailActivity", opened.get(0).getComponent().getClassName());
        assertEquals("1002", opened.get(0).getStringExtra("newsid"));

        // no screen of the app: the home opens and shows the news
        app.closeAll();
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(new ArrayList<ActivityManager.RunningTaskInfo>());
        context.sendBroadcast(push(news.replace("1002", "1003")));
        assertTrue(app.waitFor(HomeCActivity.class, 10000) != null);
        app.idle();
        opened = AppDriver.askedFor();
        assertEquals(PKG + "NewsDetailActivity", opened.get(0).getComponent().getClassName());
        assertEquals("1003", opened.get(0).getStringExtra("newsid"));

        // a notification with no payload opens the app and no news
        app.closeAll();
        context.sendBroadcast(push("{}"));
        assertTrue(app.waitFor(HomeCActivity.class, 10000) != null);
        app.idle();
        assertEquals(Collections.emptyList(), AppDriver.askedFor());
    }

    @Test
    public void appLinkOpensTheLinkedNews() throws Exception {
        AppDriver app = new AppDriver();
        HomeCActivity home = app.home();
        String data = Base64.encodeToString("{\"newsId\":\"1001\",\"newsType\":\"normal\"}".getBytes("UTF-8"), Base64.NO_WRAP);
        MobLinkNewsActivity link = (MobLinkNewsActivity) app.start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://link.ifore.example/news?data=" + data)).setClassName(home, PKG + "MobLinkNewsActivity"));
        assertTrue(app.until(link::isFinishing, 10000));
        AppDriver.askedFor();
        app.backTo(home);
        List<Intent> opened = AppDriver.askedFor();
        assertEquals(PKG + "NewsDetailActivity", opened.get(0).getComponent().getClassName());
        assertEquals("1001", opened.get(0).getStringExtra("newsid"));
    }

    private static List<Intent> tap(AppDriver app, View root, String text) throws Exception {
        AppDriver.tap(root, text);
        app.idle();
        return AppDriver.askedFor();
    }

    private static List<String> opened(AppDriver app, View root, String text) throws Exception {
        List<String> names = new ArrayList<String>();
        for (Intent intent : tap(app, root, text)) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }

    private static Intent push(String extra) {
        return new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory("com.ralvazo.ifore")
                .setPackage("com.ralvazo.ifore").putExtra(JPushInterface.EXTRA_EXTRA, extra).putExtra(JPushInterface.EXTRA_MSG_ID, "m1");
    }

    private static ActivityManager.RunningTaskInfo task() {
        ActivityManager.RunningTaskInfo info = new ActivityManager.RunningTaskInfo();
        info.topActivity = new ComponentName("com.ralvazo.ifore", PKG + "HomeCActivity");
        info.baseActivity = new ComponentName("com.ralvazo.ifore", PKG + "LuncherActivity");
        return info;
    }
}
