package com.ralvazo.ifore;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralvazo.ifore.activity.CategoryNewsActivity;
import com.ralvazo.ifore.activity.ChannelMenuActivity;
import com.ralvazo.ifore.activity.GovernmentImportentNewsActivity;
import com.ralvazo.ifore.activity.HomeCActivity;
import com.ralvazo.ifore.activity.TopImageCategoryNewsActivity;
import com.ralvazo.ifore.fragment.homepage.HomeBaseFragment;
import com.ralvazo.ifore.fragment.homepage.HomeCategoryNewsFragment;
import com.ralvazo.ifore.fragment.homepage.HomeFirstChannelFragment;
import com.ralvazo.ifore.fragment.homepage.HomeGovermentImportentNewsFragment;
import com.ralvazo.ifore.fragment.homepage.HomeTopImageNewsListFragment;
import com.ralvazo.ifore.fragment.homepage.HomeTuijianFragment;
import com.ralvazo.ifore.view.news.NewsListItemView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home channels by kind, the channel menu (order, remove, add) and category pages. */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {

    static final String CAIJING = "1_page_1005000000000000";
    static final String QICHE = "1_page_1008000000000000";

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Test
    public void channelPagesMenuAndCategoryPages() throws Exception {
        AppDriver app = new AppDriver();
        HomeCActivity home = app.home();
        app.login(home, "13800000000", "123456");
        View nav = home.findViewById(R.id.nav_home);
        assertTrue(app.until(() -> AppDriver.texts(nav).equals(Arrays.asList(
                "推荐", "天津", "生活", "社区", "服务", "国内", "体育", "财经", "旅游", "政务")), 60000));

        // each kind of channel gets its page; the type-3 channel shows the category's web page
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) home.findViewById(R.id.vp_home);
        java.util.Map<String, Object> kinds = new java.util.HashMap<String, Object>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            app.idle();
            String id = ((com.ralvazo.ifore.view.HomeChannelNavigation) nav).getCurItem().getId();
            kinds.put(id, page(home, id).getClass());
            String title = id.equals("1_page_1011000000000000") ? "海河夜游新增两条航线" : id.equals("1_page_1006000000000000") ? "秋季赏叶路线推荐" : null;
            if (title != null) {
                assertTrue(app.until(() -> AppDriver.texts(page(home, id).getView()).contains(title), 60000));
            }
            if (page(home, id) instanceof HomeGovermentImportentNewsFragment) {
                kinds.put("url", shadowOf(((HomeGovermentImportentNewsFragment) page(home, id)).mWebView).getLastLoadedUrl());
            }
        }
        assertEquals(HomeTuijianFragment.class, kinds.get("1_page_1000000000000000"));
        assertEquals(HomeFirstChannelFragment.class, kinds.get("1_page_1011000000000000"));
        assertEquals(HomeCategoryNewsFragment.class, kinds.get(CAIJING));
        assertEquals(HomeTopImageNewsListFragment.class, kinds.get("1_page_1006000000000000"));
        assertEquals(HomeGovermentImportentNewsFragment.class, kinds.get("1_page_1007000000000000"));
        assertEquals("http://cms.ifore.example/pages/zhengwu.html", kinds.get("url"));

        // a category channel with 24 news: rows by picture kind, 15 on the first page, the rest at the end
        pager.setCurrentItem(7, false);
        HomeCategoryNewsFragment caijing = (HomeCategoryNewsFragment) page(home, CAIJING);
        PullToRefreshListView list = (PullToRefreshListView) caijing.getView().findViewById(R.id.lv_category_news);
        assertTrue(app.until(() -> rows(list) == 15, 60000));
        assertEquals(Arrays.asList("small", "big", "three"), kinds(list).subList(0, 3));
        app.pull(list, true);
        assertTrue(app.until(() -> rows(list) == 24, 60000));
        app.pull(list, true);
        assertTrue(app.until(() -> newsCalls(app, CAIJING).contains("25"), 60000));
        app.idle();
        assertEquals(24, rows(list));
        app.pull(list, false);
        assertTrue(app.until(() -> newsCalls(app, CAIJING).size() == 4 && rows(list) == 15, 60000));
        assertEquals(Arrays.asList("1", "16", "25", "1"), newsCalls(app, CAIJING));

        // channel menu: add a recommended channel, remove one, drag one to the front
        home.findViewById(R.id.iv_show_channel).performClick();
        ChannelMenuActivity menu = app.waitFor(ChannelMenuActivity.class, 60000);
        menu.findViewById(R.id.btn_sub).performClick();
        RecyclerView subs = (RecyclerView) menu.findViewById(R.id.rv_subscribes);
        assertTrue(app.until(() -> AppDriver.texts(subs).contains("汽车"), 60000));
        item(subs, "汽车").findViewById(R.id.iv_sub).performClick();
        assertTrue(app.until(() -> subscribed(subs).contains("汽车"), 60000));
        item(subs, "我的订阅").findViewById(R.id.btn_enter_edit).performClick();
        app.idle();
        item(subs, "体育").findViewById(R.id.iv_delete).performClick();
        app.idle();
        app.drag(subs, item(subs, "政务").findViewById(R.id.btn_channel), item(subs, "国内"));
        assertEquals(Arrays.asList("推荐", "天津", "生活", "社区", "服务", "政务", "×", "国内", "×", "财经", "×", "旅游", "×", "汽车", "×"),
                subscribed(subs));
        item(subs, "我的订阅").findViewById(R.id.btn_enter_edit).performClick();
        assertTrue(app.until(() -> AppDriver.dialogTexts().contains("频道更新成功"), 60000));
        menu.findViewById(R.id.iv_close).performClick();
        app.idle();
        // the home pager shows the new channels in the new order; the server keeps the same ones
        assertTrue(app.until(() -> AppDriver.texts(nav).equals(Arrays.asList(
                "推荐", "天津", "生活", "社区", "服务", "政务", "国内", "财经", "旅游", "汽车")), 60000));
        assertEquals(Arrays.asList("国内", "财经", "旅游", "政务", "汽车"), serverSubs("1001"));

        // category pages from the menu's channel tab: top-image, web page and plain, each subscribable
        home.findViewById(R.id.iv_show_channel).performClick();
        menu = app.waitFor(ChannelMenuActivity.class, 60000);
        GridView grid = (GridView) menu.findViewById(R.id.gv_second_channel);
        item((ViewGroup) menu.findViewById(R.id.lilay_first_channel), "•\n专\n题").performClick();
        assertTrue(app.until(() -> AppDriver.texts(grid).contains("美食"), 60000));
        item(grid, "美食").performClick();
        TopImageCategoryNewsActivity top = app.waitFor(TopImageCategoryNewsActivity.class, 60000);
        assertTrue(app.until(() -> AppDriver.texts(top.getWindow().getDecorView()).contains("老街小吃地图发布"), 60000));
        top.findViewById(R.id.iv_sub).performClick();
        assertTrue(app.until(() -> top.findViewById(R.id.iv_sub).isSelected(), 60000));
        item(grid, "公告").performClick();
        GovernmentImportentNewsActivity notice = app.waitFor(GovernmentImportentNewsActivity.class, 60000);
        app.idle();
        HomeGovermentImportentNewsFragment web = (HomeGovermentImportentNewsFragment) notice.getSupportFragmentManager()
                .findFragmentById(R.id.ll_fragment_goverment_new_detail);
        assertEquals("http://cms.ifore.example/pages/gonggao.html", shadowOf(web.mWebView).getLastLoadedUrl());
        notice.findViewById(R.id.title_bar_right_img).performClick();
        assertTrue(app.until(() -> serverSubs("1001").equals(Arrays.asList("国内", "财经", "旅游", "政务", "汽车", "美食", "公告")), 60000));
    }

    @Test
    public void channelWithoutNewsOrWithAnErrorShowsItsEmptyOrFailureState() throws Exception {
        AppDriver app = new AppDriver();
        HomeCActivity home = app.home();
        home.findViewById(R.id.iv_show_channel).performClick();
        ChannelMenuActivity menu = app.waitFor(ChannelMenuActivity.class, 60000);
        GridView grid = (GridView) menu.findViewById(R.id.gv_second_channel);
        assertTrue(app.until(() -> AppDriver.texts(grid).contains("国际"), 60000));

        // no rows: the loading text goes, the list stays empty; the page's button subscribes
        item(grid, "国际").performClick();
        CategoryNewsActivity empty = app.waitFor(CategoryNewsActivity.class, 60000);
        assertTrue(app.until(() -> !empty.findViewById(R.id.iv_bg).isShown(), 60000));
        assertEquals(0, rows((PullToRefreshListView) empty.findViewById(R.id.lv_category_news)));
        empty.findViewById(R.id.title_bar_right_img).performClick();
        assertTrue(app.until(() -> AppDriver.dialogTexts().contains(empty.getString(R.string.txt_subscribe_success)), 60000));

        // an error code: the failure message, and the loading text stays over the empty list
        item((ViewGroup) menu.findViewById(R.id.lilay_first_channel), "•\n专\n题").performClick();
        assertTrue(app.until(() -> AppDriver.texts(grid).contains("房产"), 60000));
        item(grid, "房产").performClick();
        CategoryNewsActivity closed = app.waitFor(CategoryNewsActivity.class, 60000);
        assertTrue(app.until(() -> AppDriver.dialogTexts().contains("获取数据失败"), 60000));
        assertTrue(closed.findViewById(R.id.iv_bg).isShown());
        assertEquals(0, rows((PullToRefreshListView) closed.findViewById(R.id.lv_category_news)));
        assertEquals(1, newsCalls(app, "1_page_1010000000000000").size());

        // a channel with news: its first page is asked for once, and each news shows once
        int asked = newsCalls(app, QICHE).size();
        item(grid, "汽车").performClick();
        CategoryNewsActivity cars = app.waitFor(CategoryNewsActivity.class, 60000);
        PullToRefreshListView carList = (PullToRefreshListView) cars.findViewById(R.id.lv_category_news);
        assertTrue(app.until(() -> rows(carList) > 0, 60000));
        app.until(() -> false, 3000);
        assertEquals(1, rows(carList));
        assertEquals(Arrays.asList("1"), newsCalls(app, QICHE).subList(asked, newsCalls(app, QICHE).size()));
        // (the user of the other test may still be held: this JVM keeps the app's static state)
        assertTrue(serverSubs(com.ralvazo.ifore.utils.CommonUtils.getUId()).contains("国际"));
    }

    /** The list row (or child) whose texts include the text. */
    static View item(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppDriver.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no " + text + " in " + AppDriver.texts(list));
    }

    /** The menu's subscribed channels, in their order. */
    static List<String> subscribed(ViewGroup subs) {
        List<String> texts = AppDriver.texts(subs);
        int end = texts.indexOf("推荐订阅");
        return texts.subList(texts.indexOf("推荐"), end < 0 ? texts.size() : end);
    }

    /** The channel names getSubs.do answers for the user. */
    static List<String> serverSubs(String uid) throws Exception {
        java.net.URL url = new java.net.URL("http://cms.ifore.example/mobile/app/api/ApiAction!getSubs.do?uid=" + uid);
        String body = new String(url.openStream().readAllBytes(), "UTF-8");
        List<String> out = new ArrayList<String>();
        for (com.google.gson.JsonElement c : com.google.gson.JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("result")) {
            out.add(c.getAsJsonObject().get("name").getAsString());
        }
        return out;
    }

    static HomeBaseFragment page(HomeCActivity home, String channelId) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeBaseFragment && channelId.equals(f.getArguments().getString(HomeBaseFragment.KEY_CHANNEL_ID))) {
                return (HomeBaseFragment) f;
            }
        }
        return null;
    }

    static int rows(PullToRefreshListView list) {
        return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter().getCount();
    }

    /** The picture kind of each row on screen: small, big or three pictures. */
    static List<String> kinds(PullToRefreshListView list) {
        List<String> out = new ArrayList<String>();
        ListView lv = list.getRefreshableView();
        for (int i = 0; i < lv.getChildCount(); i++) {
            View row = lv.getChildAt(i);
            if (row instanceof NewsListItemView) {
                out.add(row.findViewById(R.id.lilay_more_image).isShown() ? "three"
                        : row.findViewById(R.id.fralay_news_pic).isShown() ? "big"
                        : row.findViewById(R.id.iv_icon).isShown() ? "small" : "none");
            }
        }
        return out;
    }

    static List<String> newsCalls(AppDriver app, String categoryId) {
        List<String> out = new ArrayList<String>();
        for (StandInServer.Call c : app.server.calls()) {
            if (c.path.endsWith("getCategoryNewslist.do") && categoryId.equals(c.param("categoryid"))) {
                out.add(c.param("startlineid"));
            }
        }
        return out;
    }
}
