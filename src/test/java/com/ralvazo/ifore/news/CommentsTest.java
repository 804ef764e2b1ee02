package com.ralvazo.ifore.news;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvazo.ifore.AppDriver;
import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.AllCommentsActivity;
import com.ralvazo.ifore.activity.EditCommentActivity;
import com.ralvazo.ifore.activity.HomeCActivity;
import com.ralvazo.ifore.activity.ImagesNewsDetailsActivity;
import com.ralvazo.ifore.activity.InteractActivity;
import com.ralvazo.ifore.activity.LoginActivity;
import com.ralvazo.ifore.activity.NewsDetailActivity;
import com.ralvazo.ifore.utils.CommonUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Comments on the news details through the comment service, their pages, replies, likes and score. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    @BeforeClass
    public static void server() throws Exception {
        standin.StandInServer.start();
    }

    @Test
    public void commentsPostReplyLikeAndPageFromTheDetails() throws Exception {
        AppDriver app = new AppDriver();
        HomeCActivity home = app.home();
        assertTrue(app.until(() -> AppDriver.textView(home.getWindow().getDecorView(), "城市地铁新线路今日开通运营") != null, 60000));
        app.scrollAndTap(home, "城市地铁新线路今日开通运营");
        NewsDetailActivity detail = app.waitFor(NewsDetailActivity.class, 60000);
        TextView count = (TextView) detail.findViewById(R.id.news_detail_tv_comment);
        assertTrue(app.until(() -> " 0".contentEquals(count.getText()), 60000));

        // nobody logged in: sending opens the login screen; logged in there, the same text is sent
        detail.findViewById(R.id.news_detail_pinglun_iv).performClick();
        EditCommentActivity edit = app.waitFor(EditCommentActivity.class, 60000);
        type(edit, "地铁开通以后上班方便多了");
        LoginActivity login = app.waitFor(LoginActivity.class, 60000);
        assertNotNull(login);
        ((TextView) login.findViewById(R.id.login_mobiel_no_edit)).setText("13800000000");
        ((TextView) login.findViewById(R.id.login_mobiel_pass_edit)).setText("123456");
        login.findViewById(R.id.login_enter_but).performClick();
        assertTrue(app.until(CommonUtils::isLogin, 60000));
        int score = app.server.user.userByName("13800000000").get("score").getAsInt();
        edit.findViewById(R.id.btn_send).performClick();
        assertTrue(app.until(() -> message().contains("评论成功"), 60000));
        assertTrue(app.until(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null && AppDriver.texts(org.robolectric.shadows.ShadowToast
                .getLatestToast().getView()).equals(java.util.Arrays.asList(edit.getString(R.string.txt_task_complete_comment), "+2积分")), 60000));
        app.closeTop(edit, detail);
        assertTrue(app.until(() -> " 1".contentEquals(count.getText()), 60000));

        // harmless mistakes: an empty comment can't be sent, a too short one shows the code's message
        detail.findViewById(R.id.news_detail_pinglun_iv).performClick();
        EditCommentActivity empty = app.waitFor(EditCommentActivity.class, 60000);
        assertFalse(empty.findViewById(R.id.btn_send).isEnabled());
        type(empty, "好");
        assertTrue(app.until(() -> message().contains("您的评论内容过短"), 60000));
        empty.findViewById(R.id.btn_cancel).performClick();

        // all comments: the posted one, five more by the button below, a reply and a like
        count.performClick();
        AllCommentsActivity all = app.waitFor(AllCommentsActivity.class, 60000);
        ListView list = (ListView) all.findViewById(R.id.pinglun_expandlistview);
        assertTrue(app.until(() -> rows(list).contains("地铁开通以后上班方便多了"), 60000));
        for (int i = 1; i <= 5; i++) {
            all.findViewById(R.id.tv_all_comment).performClick();
            type(app.waitFor(EditCommentActivity.class, 60000), "第" + i + "条评论：车站很干净");
            final String text = "第" + i + "条评论：车站很干净";
            assertTrue(app.until(() -> rows(list).contains(text), 60000));
        }
        row(list, "地铁开通以后上班方便多了").findViewById(R.id.lilay_allcomment_reply).performClick();
        // the phone turned while the reply is written
        type((EditCommentActivity) app.recreate(app.waitFor(EditCommentActivity.class, 60000)), "同意，早高峰快多了");
        assertTrue(app.until(() -> rows(list).contains("同意，早高峰快多了"), 60000));
        row(list, "第2条评论：车站很干净").findViewById(R.id.lilay_allcomment_zan).performClick();
        app.idle();
        assertEquals("1", ((TextView) row(list, "第2条评论：车站很干净").findViewById(R.id.tv_allcomment_zan)).getText().toString());
        all.findViewById(R.id.title_bar_left_img).performClick();
        app.closeTop(all, detail);
        assertTrue(app.until(() -> " 7".contentEquals(count.getText()), 60000));

        // again: the liked one is hot, five newest, then the rest page by page
        count.performClick();
        AllCommentsActivity again = app.waitFor(AllCommentsActivity.class, 60000);
        ListView pages = (ListView) again.findViewById(R.id.pinglun_expandlistview);
        assertTrue(app.until(() -> rows(pages).contains(AllCommentsActivity.TITLE_HOT), 60000));
        List<String> first = rows(pages);
        assertTrue(first.contains("同意，早高峰快多了") && first.contains("第2条评论：车站很干净"));
        assertFalse(first.contains("第1条评论：车站很干净"));
        AppDriver.textView(row(pages, "加载更多评论"), "加载更多评论").performClick();
        assertTrue(app.until(() -> rows(pages).contains("第1条评论：车站很干净") && rows(pages).contains("地铁开通以后上班方便多了"), 60000));
        AppDriver.textView(row(pages, "加载更多评论"), "加载更多评论").performClick();
        assertTrue(app.until(() -> rows(pages).contains("已加载全部评论"), 60000));

        // the life channel's pictures news shows its own count, and a comment posted there counts there
        app.scrollAndTap(home, "生活");
        assertTrue(app.until(() -> AppDriver.textView(home.getWindow().getDecorView(), "图集：秋日湿地") != null, 60000));
        ImagesNewsDetailsActivity gallery = openOther(app, home, "图集：秋日湿地");
        TextView galleryCount = (TextView) gallery.findViewById(R.id.tv_images_news_comment);
        assertTrue(app.until(() -> " 0".contentEquals(galleryCount.getText()), 60000));
        gallery.findViewById(R.id.iv_images_news_detail_pinglun).performClick();
        EditCommentActivity galleryEdit = app.waitFor(EditCommentActivity.class, 60000);
        type(galleryEdit, "候鸟照片拍得真好");
        app.closeTop(galleryEdit, gallery);
        assertTrue(app.until(() -> " 1".contentEquals(galleryCount.getText()), 60000));

        // the interact news lists its comments on its own screen, the new one on top
        app.scrollAndTap(home, "互动：说说你家门口的变化");
        InteractActivity interact = app.waitFor(InteractActivity.class, 60000);
        ListView chat = ((com.handmark.pulltorefresh.library.PullToRefreshListView) interact.findViewById(R.id.lv_interact)).getRefreshableView();
        assertTrue(app.until(() -> chat.getAdapter() != null && chat.getAdapter().getCount() > 0, 60000));
        List<String> before = rows(chat);
        interact.findViewById(R.id.iv_interact_comment).performClick();
        type(app.waitFor(EditCommentActivity.class, 60000), "楼下新开了一家书店");
        assertTrue(app.until(() -> rows(chat).contains("楼下新开了一家书店"), 60000));
        assertFalse(before.contains("楼下新开了一家书店"));

        // each comment sent the comment task for the logged-in user
        long tasks = app.server.calls().stream().filter(c -> c.path.equals("/qian_yan/api/task/comment")
                && "1001".equals(c.param("userid")) && "comment".equals(c.param("comment"))).count();
        assertEquals(9, tasks);
        // the server added the comment task's points to the user's score
        assertTrue(app.server.user.userByName("13800000000").get("score").getAsInt() >= score + 2);
    }

    private static ImagesNewsDetailsActivity openOther(AppDriver app, HomeCActivity home, String title) throws Exception {
        app.scrollAndTap(home, title);
        return app.waitFor(ImagesNewsDetailsActivity.class, 60000);
    }

    /** Types the text in the comment editor and taps send. */
    private static void type(EditCommentActivity edit, String text) {
        ((TextView) edit.findViewById(R.id.et_allcomment_content)).setText(text);
        edit.findViewById(R.id.btn_send).performClick();
    }

    private static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : AppDriver.texts(dialog.getWindow().getDecorView()).toString();
    }

    /** The texts of every row of the list, as its adapter makes them. */
    private static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.addAll(AppDriver.texts(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }

    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (AppDriver.textView(row, text) != null) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }
}
