package com.ralvazo.ifore;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralvazo.ifore.activity.HomeCActivity;
import com.ralvazo.ifore.activity.NewsDetailActivity;
import com.ralvazo.ifore.activity.SearchNewsActivity;
import com.ralvazo.ifore.fragment.homepage.HomeGovermentImportentNewsFragment;
import com.ralvazo.ifore.utils.SharedPreferenceUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** News search from the home menu and from a web page's tag link, with its history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Test
    public void searchPagesHistoryDetailAndTagLink() throws Exception {
        AppDriver app = new AppDriver();
        HomeCActivity home = app.home();
        home.findViewById(R.id.iv_show_top_menu).performClick();
        app.idle();
        home.findViewById(R.id.iv_topmenu_search).performClick();
        SearchNewsActivity search = app.waitFor(SearchNewsActivity.class, 60000);
        EditText words = (EditText) search.findViewById(R.id.et_seach_words);
        PullToRefreshListView results = (PullToRefreshListView) search.findViewById(R.id.search_refreshlistview);
        ListView history = (ListView) search.findViewById(R.id.list_search_history);

        // an empty keyword sends nothing and shows nothing
        words.setText("  ");
        search.findViewById(R.id.btn_search).performClick();
        app.idle();
        assertTrue(searches(app).isEmpty());
        assertFalse(results.isShown());
        assertFalse(history.isShown());

        // 24 news match: 20 on the first page, 4 on the next, then no more
        words.setText("财经");
        search.findViewById(R.id.btn_search).performClick();
        assertTrue(app.until(() -> rows(results) == 20, 60000));
        assertTrue(results.isShown());
        assertTrue(AppDriver.texts(results).contains("财经快讯第1条"));
        app.pull(results, true);
        assertTrue(app.until(() -> rows(results) == 24, 60000));
        app.pull(results, true);
        assertTrue(app.until(() -> AppDriver.dialogTexts().contains(search.getString(R.string.txt_search_not_more)), 60000));
        assertEquals(24, rows(results));
        assertEquals(Arrays.asList("财经 1", "财经 2", "财经 3"), searches(app));

        // a keyword nothing matches: the message, and the results give way to the history
        words.setText("月球 财经");
        search.findViewById(R.id.btn_search).performClick();
        assertTrue(app.until(() -> AppDriver.dialogTexts().contains(search.getString(R.string.txt_search_none)), 60000));
        assertFalse(results.isShown());
        assertTrue(history.isShown());
        assertEquals(new java.util.HashSet<String>(Arrays.asList("财经", "月球 财经")), SharedPreferenceUtil.getSearchHistory());

        // a word of the history searches again; a result opens its detail
        ChannelsTest.item(history, "财经").findViewById(R.id.searchhistorylist_tv).performClick();
        assertTrue(app.until(() -> rows(results) == 20, 60000));
        ListView lv = results.getRefreshableView();
        ChannelsTest.item(lv, "财经快讯第2条").performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());

        // the history's footer clears it
        words.setText("");
        history.getChildAt(history.getChildCount() - 1).performClick();
        app.idle();
        assertFalse(history.isShown());
        assertTrue(SharedPreferenceUtil.getSearchHistory().isEmpty());

        // a tag link on the 政务 channel's web page searches its word
        ViewPager pager = (ViewPager) home.findViewById(R.id.vp_home);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        app.idle();
        HomeGovermentImportentNewsFragment gov = (HomeGovermentImportentNewsFragment) ChannelsTest.page(home, "1_page_1007000000000000");
        String page = new String(new java.net.URL(shadowOf(gov.mWebView).getLastLoadedUrl()).openStream().readAllBytes(), "UTF-8");
        Matcher link = Pattern.compile("href='([^']*)'>小区<").matcher(page);
        assertTrue(page, link.find());
        assertTrue(shadowOf(gov.mWebView).getWebViewClient().shouldOverrideUrlLoading(gov.mWebView, link.group(1)));
        SearchNewsActivity tagged = app.waitFor(SearchNewsActivity.class, 60000);
        PullToRefreshListView tagResults = (PullToRefreshListView) tagged.findViewById(R.id.search_refreshlistview);
        assertTrue(app.until(() -> rows(tagResults) == 1, 60000));
        assertEquals("小区", ((EditText) tagged.findViewById(R.id.et_seach_words)).getText().toString());
        assertTrue(AppDriver.texts(tagResults).contains("全市推进老旧小区改造"));
    }

    static int rows(PullToRefreshListView list) {
        return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter().getCount();
    }

    /** The searches the server got: keywords and page. */
    static List<String> searches(AppDriver app) {
        List<String> out = new ArrayList<String>();
        for (StandInServer.Call c : app.server.calls()) {
            if (c.path.endsWith("searchNewslist.do")) {
                out.add(c.param("keywords") + " " + c.param("pageno"));
            }
        }
        return out;
    }
}
