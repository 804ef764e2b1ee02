package com.ralvazo.ifore;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.ralvazo.ifore.activity.AllTagActivity;
import com.ralvazo.ifore.activity.FavNewsActivity;
import com.ralvazo.ifore.activity.HomeCActivity;
import com.ralvazo.ifore.activity.NewsDetailActivity;
import com.ralvazo.ifore.activity.PersonalCenterActivity;
import com.ralvazo.ifore.activity.SelectShareActivity;
import com.ralvazo.ifore.activity.TagNewsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Favourites from the share panel, tags from the news detail, both listed and removed. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesAndTagsTest {

    @Test
    public void favouriteAndFollowTwoNewsThenListAndRemoveThem() throws Exception {
        AppDriver app = new AppDriver();
        HomeCActivity home = app.home();
        app.login(home, "13800000000", "123456");
        PersonalCenterActivity center = app.personalCenter(home);

        // no favourites yet: the list is empty
        center.findViewById(R.id.tv_collect).performClick();
        FavNewsActivity favs = app.waitFor(FavNewsActivity.class, 60000);
        assertTrue(app.until(() -> app.server.calls().stream().anyMatch(c -> c.path.endsWith("favNewslist.do")), 60000));
        app.idle();
        assertEquals(0, ((ListView) favs.findViewById(R.id.list_fav_news)).getAdapter().getCount());

        // two news: favourite each from its share panel, follow one tag of each
        for (String[] n : new String[][] {{"城市地铁新线路今日开通运营", "地铁"}, {"本周末全市将迎来降温天气", "天气"}}) {
            NewsDetailActivity detail = app.openNews(home, n[0]);
            detail.findViewById(R.id.title_bar_right_img).performClick();
            SelectShareActivity share = app.waitFor(SelectShareActivity.class, 60000);
            AppDriver.tap(share.getWindow().getDecorView(), share.getString(R.string.txt_share_collection));
            assertNotNull(app.dialog(share, share.getString(R.string.txt_collection_success), 60000));
            assertNotNull(AppDriver.find(share.getWindow().getDecorView(), share.getString(R.string.txt_share_collection_cancel)));

            detail.findViewById(R.id.title_bar_center_img).performClick();
            Dialog pick = app.dialog(detail, n[1], 10000);
            AppDriver.tap(pick.getWindow().getDecorView(), n[1]);
            pick.findViewById(R.id.newsdetail_dialog_button).performClick();
            assertNotNull(app.dialog(detail, detail.getString(R.string.txt_change_tag_success), 60000));
        }
        assertEquals(Arrays.asList("1002", "1001"), app.server.cms.favs.get("1001"));
        assertEquals(Arrays.asList("地铁", "天气"), tags(app));

        // favourites list both; select all in edit mode and delete: off the list and the server
        center.findViewById(R.id.tv_collect).performClick();
        FavNewsActivity favs2 = app.waitFor(FavNewsActivity.class, 60000);
        ListView favList = (ListView) favs2.findViewById(R.id.list_fav_news);
        assertTrue(app.until(() -> favList.getAdapter().getCount() == 2, 60000));
        assertTrue(AppDriver.texts(favList).contains("本周末全市将迎来降温天气"));
        favs2.findViewById(R.id.title_bar_right_img).performClick();
        favs2.findViewById(R.id.btn_fav_select_all).performClick();
        favs2.findViewById(R.id.btn_fav_select_del).performClick();
        assertTrue(app.until(() -> favList.getAdapter().getCount() == 0, 60000));
        assertEquals(Collections.emptyList(), app.server.cms.favs.get("1001"));

        // tags with their update counts (each has one news not yet shown)
        center.findViewById(R.id.tv_my_track).performClick();
        AllTagActivity allTags = app.waitFor(AllTagActivity.class, 60000);
        ListView tagList = (ListView) allTags.findViewById(R.id.list_tag);
        assertTrue(app.until(() -> tagList.getAdapter().getCount() == 2, 60000));
        assertTrue(AppDriver.texts(tagList).contains(allTags.getString(R.string.txt_update_count, 1)));

        // edit mode: remove "天气" (the screen leaves edit mode when the server confirms)
        allTags.findViewById(R.id.title_bar_right_img).performClick();
        app.idle();
        AppDriver.tap(tagList, "天气");
        allTags.findViewById(R.id.btn_delete).performClick();
        app.dialog(allTags, allTags.getString(R.string.txt_confirm_delete_tag), 10000).findViewById(R.id.dialog_normal_btn_handle).performClick();
        assertTrue(app.until(() -> tagList.getAdapter().getCount() == 1, 60000));
        assertEquals(Collections.singletonList("地铁"), tags(app));
        assertTrue(AppDriver.texts(tagList).contains("地铁"));

        // a tag opens its news; shown news no longer count as updates; the tag can be dropped there
        app.idle();
        AppDriver.tap(tagList, "地铁");
        TagNewsActivity tagNews = app.waitFor(TagNewsActivity.class, 60000);
        assertTrue(app.until(() -> AppDriver.texts(tagNews.getWindow().getDecorView()).contains("城市地铁新线路今日开通运营"), 60000));
        assertEquals(0, app.server.cms.userTags("1001").getAsJsonArray("tags").get(0).getAsJsonObject().get("updatecount").getAsInt());
        // at the end of the list the next page is asked for, from after the last news shown
        app.pull((com.handmark.pulltorefresh.library.PullToRefreshListView) tagNews.findViewById(R.id.list_tag_news), true);
        assertTrue(app.until(() -> app.server.calls().stream().anyMatch(c -> c.path.endsWith("getTagNewslist.do")
                && "2".equals(c.param("startlineid"))), 60000));
        tagNews.findViewById(R.id.title_bar_right_img).performClick();
        app.dialog(tagNews, tagNews.getString(R.string.txt_confirm_cancel_tag), 10000).findViewById(R.id.dialog_normal_btn_handle).performClick();
        assertTrue(app.until(tagNews::isFinishing, 60000));
        assertEquals(Collections.emptyList(), tags(app));
    }

    private static java.util.List<String> tags(AppDriver app) {
        return new java.util.ArrayList<String>(app.server.cms.tags("1001").keySet());
    }
}
