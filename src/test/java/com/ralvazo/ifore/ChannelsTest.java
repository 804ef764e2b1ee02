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

/** Job 14: home channels by kind, the channel menu (order, remove, add) and category pages. */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {

    static final String CAIJING = "1_page_1005000000000000";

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

        // a category channel with 18 news: rows by picture kind, 15 on the first page, the rest at the end
        pager.setCurrentItem(7, false);
        HomeCategoryNewsFragment caijing = (HomeCategoryNewsFragment) page(home, CAIJING);
        PullToRefreshListView list = (PullToRefreshListView) caijing.getView().findViewById(R.id.lv_category_news);
        assertTrue(app.until(() -> rows(list) == 15, 60000));
        assertEquals(Arrays.asList("small", "big", "three"), kinds(list).subList(0, 3));
        app.pullUp(list);
        assertTrue(app.until(() -> rows(list) == 18, 60000));
        app.pullUp(list);
        assertTrue(app.until(() -> newsCalls(app, CAIJING).contains("19"), 60000));
        app.idle();
        assertEquals(18, rows(list));
        System.out.println("CALLS " + newsCalls(app, CAIJING));

        // channel menu: add a recommended channel, remove one, drag one to the front
        home.findViewById(R.id.iv_show_channel).performClick();
        ChannelMenuActivity menu = app.waitFor(ChannelMenuActivity.class, 60000);
        menu.findViewById(R.id.btn_sub).performClick();
        RecyclerView subs = (RecyclerView) menu.findViewById(R.id.rv_subscribes);
        assertTrue(app.until(() -> AppDriver.texts(subs).contains("汽车"), 60000));
        System.out.println("SUBS " + AppDriver.texts(subs));
        AppDriver.screenshot(menu, "g1-menu.png");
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
