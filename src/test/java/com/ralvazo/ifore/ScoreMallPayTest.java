package com.ralvazo.ifore;

import android.content.pm.PackageInfo;
import android.webkit.WebView;

import com.ralvazo.ifore.activity.HomeCActivity;
import com.ralvazo.ifore.activity.MyOrderActivity;
import com.ralvazo.ifore.activity.MyScoreActivity;
import com.ralvazo.ifore.activity.PersonalCenterActivity;
import com.ralvazo.ifore.activity.SearchNewsActivity;
import com.ralvazo.ifore.activity.SelectShareActivity;
import com.ralvazo.ifore.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The score page and its links (product, share, search, pay), orders and WeChat pay. */
@RunWith(RobolectricTestRunner.class)
public class ScoreMallPayTest {

    @Test
    public void scorePageLinksThenPayUnpaidPaidAndAgain() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        AppDriver app = new AppDriver();
        HomeCActivity home = app.home();
        app.login(home, "13800000000", "123456");

        // the menu's score entry: the user's score page with the score tasks
        home.findViewById(R.id.iv_show_top_menu).performClick();
        app.idle();
        home.findViewById(R.id.menu_score).performClick();
        MyScoreActivity score = app.waitFor(MyScoreActivity.class, 60000);
        WebView web = (WebView) score.findViewById(R.id.serviceDetail_webview);
        AppDriver.loaded(web);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("qian_yan/api/showUserHomePage?userid=1001"));
        assertTrue(AppDriver.page(web).contains("我的积分 20"));

        // a product opens in its own page, which can be shared: the share task scores
        AppDriver.link(web, "保温杯");
        MyScoreActivity product = app.waitFor(MyScoreActivity.class, 60000);
        AppDriver.loaded((WebView) product.findViewById(R.id.serviceDetail_webview));
        assertTrue(AppDriver.page((WebView) product.findViewById(R.id.serviceDetail_webview)).contains("100积分"));
        assertTrue(product.findViewById(R.id.title_bar_right_img).isShown());
        product.findViewById(R.id.title_bar_right_img).performClick();
        SelectShareActivity panel = app.waitFor(SelectShareActivity.class, 60000);
        AppDriver.tap(panel.getWindow().getDecorView(), panel.getString(R.string.txt_share_weixin));
        app.result(product, panel);
        assertTrue(app.until(() -> app.server.user.done("1001", "share") == 1, 60000));

        // the search link searches the news
        AppDriver.link(web, "搜索 地铁");
        assertNotNull(app.waitFor(SearchNewsActivity.class, 60000));

        // WeChat answers unpaid: the orders screen says so, the order stays unpaid
        AppDriver.link(web, "支付 D1002");
        assertNotNull(app.waitFor(WXPayEntryActivity.class, 60000));
        MyOrderActivity orders = app.waitFor(MyOrderActivity.class, 60000);
        assertNotNull(app.dialog(orders, orders.getString(R.string.txt_wxpay_fail), 60000));
        assertTrue(AppDriver.page((WebView) orders.findViewById(R.id.wv_view_h5)).contains("D1002 雨伞 x2 ¥30.00 张三 2026-12-02 11:30 待付款"));

        // only the test's own call makes WeChat pay: then the server's orders page shows it paid
        WXAPIFactory.setPayResultForTest(0);
        AppDriver.link(web, "支付 D1001");
        MyOrderActivity paid = app.waitFor(MyOrderActivity.class, 60000);
        assertNotNull(app.dialog(paid, paid.getString(R.string.txt_wxpay_success), 60000));
        assertTrue(AppDriver.page((WebView) paid.findViewById(R.id.wv_view_h5)).contains("D1001 保温杯 x1 ¥19.90 张三 2026-12-01 10:00 待收货"));

        // paying the same order again from the old page: WeChat pay has no such open order
        AppDriver.link(web, "支付 D1001");
        MyOrderActivity again = app.waitFor(MyOrderActivity.class, 60000);
        assertNotNull(app.dialog(again, again.getString(R.string.txt_wxpay_fail), 60000));
        WXAPIFactory.setPayResultForTest(-1);

        // the personal center's orders entry shows the same orders page
        PersonalCenterActivity center = app.personalCenter(home);
        center.findViewById(R.id.relay_myorder).performClick();
        MyOrderActivity mine = app.waitFor(MyOrderActivity.class, 60000);
        String page = AppDriver.page((WebView) mine.findViewById(R.id.wv_view_h5));
        assertTrue(page.contains("D1001 保温杯 x1 ¥19.90 张三 2026-12-01 10:00 待收货"));
        assertTrue(page.contains("D1000 台历 x1 ¥9.90 张三 2026-11-20 09:00 已完成"));
        assertEquals(false, page.contains("D2001"));
    }
}
