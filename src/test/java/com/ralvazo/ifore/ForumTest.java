package com.ralvazo.ifore;

import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralvazo.ifore.activity.HomeCActivity;
import com.ralvazo.ifore.activity.LoginActivity;
import com.ralvazo.ifore.activity.LoginWithRalvazoBBSActivity;
import com.ralvazo.ifore.activity.RalvazoBBSActivateActivity;
import com.ralvazo.ifore.activity.RalvazoBBSRegistActivity;
import com.ralvazo.ifore.bean.enorthbbs.Reply;
import com.ralvazo.ifore.activity.RalvazoBBSBindActivity;
import com.ralvazo.ifore.activity.RalvazoBBSBulletinDetailActivity;
import com.ralvazo.ifore.activity.RalvazoBBSPublishActivity;
import com.ralvazo.ifore.activity.RalvazoBBSReplyActivity;
import com.ralvazo.ifore.fragment.RalvazoBBSSelectPlateDialogFragment;
import com.ralvazo.ifore.fragment.homepage.HomeRalvazoBBSFragment;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.RalvazoBBSUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.net.HttpURLConnection;
import java.net.URL;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job: the forum (社区 channel): plates, bulletins page by page, posts; binding, replying, publishing. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {

    /** The account manager is static: each test begins with nobody logged in. */
    @After
    public void logout() {
        CommonUtils.logout();
    }

    @Test
    public void browseThenBindReplyAndPublish() throws Exception {
        AppDriver app = new AppDriver();
        HomeCActivity home = app.home();

        // no login needed to browse: the first plate with its image and its first page, then the next
        View bbs = openForum(app, home);
        PullToRefreshListView list = (PullToRefreshListView) bbs.findViewById(R.id.lv_bbs_bulletins);
        assertTrue(app.until(() -> count(list) == 15, 60000));
        assertTrue(AppDriver.texts(bbs).containsAll(java.util.Arrays.asList("爱心联盟", "新年慰问困难家庭", "津门老张")));
        assertTrue(app.until(() -> called(app, "/images/plate-red.png"), 30000));
        forum(home).onPullUpToRefresh(list);
        assertTrue(app.until(() -> count(list) == 17, 60000));

        // another plate from the select-plate dialog, then a bulletin with its posts
        RalvazoBBSBulletinDetailActivity detail = openBulletin(app, home, bbs, "生活杂谈", "海河边哪家早点最好吃");
        View posts = detail.getWindow().getDecorView();
        assertTrue(app.until(() -> AppDriver.texts(posts).containsAll(java.util.Arrays.asList("求推荐煎饼果子。", "大悲院旁边那家。")), 60000));
        detail.finish();

        // replying needs the app user and a forum account: the bind screen binds 海河边 to user 1001
        app.login(home, "13800000000", "123456");
        View page = openForum(app, home);
        PullToRefreshListView bulletins = (PullToRefreshListView) page.findViewById(R.id.lv_bbs_bulletins);
        RalvazoBBSBulletinDetailActivity again = openBulletin(app, home, page, "生活杂谈", "海河边哪家早点最好吃");
        again.findViewById(R.id.iv_reply).performClick();
        RalvazoBBSReplyActivity reply = app.waitFor(RalvazoBBSReplyActivity.class, 30000);
        reply.findViewById(R.id.title_bar_right_tv).performClick();
        RalvazoBBSBindActivity bind = app.waitFor(RalvazoBBSBindActivity.class, 30000);
        ((EditText) bind.findViewById(R.id.edi_bbs_bind_user_name)).setText("海河边");
        ((EditText) bind.findViewById(R.id.edi_bbs_bind_password)).setText("haihe123");
        bind.findViewById(R.id.btn_bbs_bind_confirm).performClick();
        assertTrue(app.until(RalvazoBBSUtils::isLogin, 60000));
        assertEquals(502, CommonUtils.getUser().getRalvazoUid());
        assertEquals("1001", app.server.forum.members.get(1).getAsJsonObject().get("userId").getAsString());

        // an empty reply shows the code's message and sends nothing; a reply then shows in the bulletin
        reply.findViewById(R.id.title_bar_right_tv).performClick();
        assertTrue(app.until(() -> AppDriver.dialogTexts().contains("请输入回复内容"), 10000));
        assertTrue(!called(app, "/qyjk/inviation/inviationAction!replyPost.do"));
        ((EditText) reply.findViewById(R.id.et_content)).setText("我也去过，确实不错。");
        reply.findViewById(R.id.title_bar_right_tv).performClick();
        assertTrue(app.until(reply::isFinishing, 60000));
        PullToRefreshListView replies = (PullToRefreshListView) again.findViewById(R.id.list_reply);
        replies.setRefreshing();
        assertTrue(app.until(() -> count(replies) == 3, 60000));
        assertEquals("我也去过，确实不错。", ((Reply) replies.getRefreshableView().getItemAtPosition(
                replies.getRefreshableView().getHeaderViewsCount() + 2)).getContent());
        JsonObject bulletin = app.server.forum.bulletins.get(17).getAsJsonObject();
        assertEquals(3, bulletin.getAsJsonArray("posts").size());
        again.finish();

        // publishing in the chosen plate: an empty title first, then the bulletin tops the plate's list
        page.findViewById(R.id.iv_post).performClick();
        RalvazoBBSPublishActivity publish = app.waitFor(RalvazoBBSPublishActivity.class, 30000);
        ((EditText) publish.findViewById(R.id.et_content)).setText("周日早上有人一起去吗？");
        publish.findViewById(R.id.title_bar_right_tv).performClick();
        assertTrue(app.until(() -> AppDriver.dialogTexts().contains("请输入标题"), 10000));
        assertTrue(!called(app, "/qyjk/inviation/inviationAction!sendInviationData.do"));
        ((EditText) publish.findViewById(R.id.et_publish_ttile)).setText("周末早市相约");
        app.pickPictures(publish, publish.getImageFragment().getView(), AppDriver.devicePictures("market.png"));
        publish.findViewById(R.id.title_bar_right_tv).performClick();
        assertTrue(app.until(publish::isFinishing, 60000));
        JsonObject published = app.server.forum.bulletins.get(app.server.forum.bulletins.size() - 1).getAsJsonObject();
        assertEquals(1, published.getAsJsonArray("posts").get(0).getAsJsonObject().getAsJsonArray("attachs").size());
        bulletins.setRefreshing();
        assertTrue(app.until(() -> count(bulletins) == 3, 60000));
        assertEquals("周末早市相约", ((com.ralvazo.ifore.bean.enorthbbs.Bulletin) bulletins.getRefreshableView()
                .getItemAtPosition(bulletins.getRefreshableView().getHeaderViewsCount())).getTitle());
        assertEquals(2, published.get("fid").getAsInt());
        // its post shows the picture the server keeps
        AppDriver.tap(page, "周末早市相约");
        assertNotNull(app.waitFor(RalvazoBBSBulletinDetailActivity.class, 30000));
        assertTrue(app.until(() -> app.server.calls().stream().anyMatch(c -> c.path.startsWith("/qyjk/attach/")), 60000));
    }

    @Test
    public void forumLoginCodes() throws Exception {
        AppDriver app = new AppDriver();
        HomeCActivity home = app.home();
        // the volunteer check asks for a login this way; its login screen offers the forum login
        CommonUtils.checkLogin(home, true);
        LoginActivity login = app.waitFor(LoginActivity.class, 30000);
        LoginWithRalvazoBBSActivity forum = forumLogin(app, login, "津门老张", "wrong1");
        assertTrue(app.until(() -> AppDriver.dialogTexts().contains("密码错误"), 30000));
        assertTrue(!CommonUtils.isLogin());
        // code 1: a forum account with no app user is asked for a mobile
        ((EditText) forum.findViewById(R.id.et_ralvazo_bbs_username)).setText("新来的");
        ((EditText) forum.findViewById(R.id.et_ralvazo_bbs_password)).setText("xinlai123");
        forum.findViewById(R.id.btn_confirm).performClick();
        assertTrue(app.until(() -> forum.findViewById(R.id.edi_bind_ifore_phone_number) != null, 30000));
        assertTrue(AppDriver.dialogTexts().contains("请绑定手机号"));
        // the mobile with the code the user system sent to it binds a new app user to 新来的
        ((EditText) forum.findViewById(R.id.edi_bind_ifore_phone_number)).setText("15811110000");
        forum.findViewById(R.id.tv_bind_ifore_send_pass_sendsms).performClick();
        assertTrue(app.until(() -> app.server.user.smsCodes.containsKey("15811110000"), 30000));
        ((EditText) forum.findViewById(R.id.edi_bind_ifore_pass_smscode)).setText(app.server.user.smsCodes.get("15811110000"));
        forum.findViewById(R.id.btn_bind_ifore_confirm).performClick();
        assertTrue(app.until(() -> CommonUtils.isLogin() && forum.isFinishing(), 60000));
        assertEquals("15811110000", CommonUtils.getUser().getMobile());
        assertEquals(503, RalvazoBBSUtils.getRalvazoUID());
        CommonUtils.logout();
        // code 2: the forum account's app user is logged in
        LoginWithRalvazoBBSActivity again = forumLogin(app, login, "津门老张", "zhang123");
        assertTrue(app.until(() -> CommonUtils.isLogin() && again.isFinishing(), 60000));
        assertEquals("1006", CommonUtils.getUser().getUserId());
        assertEquals(501, RalvazoBBSUtils.getRalvazoUID());
    }

    /** Keeps what a web view posts, which Robolectric's web view drops. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        static String url;
        static byte[] form;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            PostingWebView.url = url;
            form = postData;
        }
    }

    @Test
    @Config(shadows = PostingWebView.class)
    public void registerActivateAndPublish() throws Exception {
        AppDriver app = new AppDriver();
        HomeCActivity home = app.home();
        app.login(home, "13900000000", "654321");
        View page = openForum(app, home);
        PullToRefreshListView bulletins = (PullToRefreshListView) page.findViewById(R.id.lv_bbs_bulletins);
        assertTrue(app.until(() -> count(bulletins) == 15, 60000));
        page.findViewById(R.id.iv_post).performClick();
        RalvazoBBSPublishActivity publish = app.waitFor(RalvazoBBSPublishActivity.class, 30000);
        ((EditText) publish.findViewById(R.id.et_publish_ttile)).setText("早市新开了一家");
        ((EditText) publish.findViewById(R.id.et_content)).setText("在菜市场东门。");
        publish.findViewById(R.id.title_bar_right_tv).performClick();
        RalvazoBBSBindActivity bind = app.waitFor(RalvazoBBSBindActivity.class, 30000);
        bind.findViewById(R.id.tv_bbs_bind_go_regist).performClick();
        RalvazoBBSRegistActivity regist = app.waitFor(RalvazoBBSRegistActivity.class, 30000);

        // a taken name: the server's message and its suggestions
        AutoCompleteTextView name = (AutoCompleteTextView) regist.findViewById(R.id.et_ralvazo_bbs_username);
        name.setText("海河边");
        ((EditText) regist.findViewById(R.id.et_ralvazo_bbs_email)).setText("zaoshi@example.com");
        ((EditText) regist.findViewById(R.id.et_ralvazo_bbs_password)).setText("abc123");
        ((EditText) regist.findViewById(R.id.et_ralvazo_bbs_confirm_password)).setText("abc123");
        regist.findViewById(R.id.btn_confirm).performClick();
        assertTrue(app.until(() -> AppDriver.dialogTexts().contains("用户名已存在") && name.getAdapter() != null, 30000));
        assertEquals("海河边1", name.getAdapter().getItem(1));
        name.setText((String) name.getAdapter().getItem(1));
        regist.findViewById(R.id.btn_confirm).performClick();
        assertTrue(app.until(regist::isFinishing, 60000));
        JsonObject member = app.server.forum.members.get(app.server.forum.members.size() - 1).getAsJsonObject();
        assertEquals("海河边1", member.get("name").getAsString());
        assertEquals("1002", member.get("userId").getAsString());
        assertTrue(!member.get("active").getAsBoolean());

        // the bind screen opens the activation page, whose load activates the account; the name
        // and password are posted, not put in its address
        app.returnResult(bind, regist);
        RalvazoBBSActivateActivity activate = app.waitFor(RalvazoBBSActivateActivity.class, 30000);
        assertTrue(PostingWebView.url, PostingWebView.url.startsWith("http://bbs.ifore.example/member.php?"));
        assertFalse(PostingWebView.url, PostingWebView.url.contains("abc123"));
        HttpURLConnection activation = (HttpURLConnection) new URL(PostingWebView.url).openConnection();
        activation.setDoOutput(true);
        activation.getOutputStream().write(PostingWebView.form);
        assertTrue(new String(activation.getInputStream().readAllBytes(), "UTF-8").contains("已激活"));
        assertTrue(member.get("active").getAsBoolean());
        activate.finish();

        publish.findViewById(R.id.title_bar_right_tv).performClick();
        assertTrue(app.until(publish::isFinishing, 60000));
        bulletins.setRefreshing();
        assertTrue(app.until(() -> AppDriver.texts(page).contains("早市新开了一家"), 60000));
    }

    static LoginWithRalvazoBBSActivity forumLogin(AppDriver app, LoginActivity login, String name, String password)
            throws Exception {
        login.findViewById(R.id.tv_vol_login).performClick();
        LoginWithRalvazoBBSActivity forum = app.waitFor(LoginWithRalvazoBBSActivity.class, 30000);
        ((EditText) forum.findViewById(R.id.et_ralvazo_bbs_username)).setText(name);
        ((EditText) forum.findViewById(R.id.et_ralvazo_bbs_password)).setText(password);
        forum.findViewById(R.id.btn_confirm).performClick();
        return forum;
    }

    static View openForum(AppDriver app, HomeCActivity home) throws Exception {
        assertTrue(app.until(() -> AppDriver.texts(home.findViewById(R.id.nav_home)).contains("社区"), 30000));
        AppDriver.tap(home.findViewById(R.id.nav_home), "社区");
        assertTrue(app.until(() -> home.findViewById(R.id.lv_bbs_bulletins) != null, 30000));
        View bbs = (View) home.findViewById(R.id.lv_bbs_bulletins).getParent();
        while (bbs.findViewById(R.id.relay_plate) == null || bbs.findViewById(R.id.iv_post) == null) {
            bbs = (View) bbs.getParent();
        }
        return bbs;
    }

    /** Chooses the plate in the select-plate dialog and opens the bulletin from its list. */
    static RalvazoBBSBulletinDetailActivity openBulletin(AppDriver app, HomeCActivity home, View bbs, String plate, String title)
            throws Exception {
        bbs.findViewById(R.id.relay_plate).performClick();
        app.idle();
        RalvazoBBSSelectPlateDialogFragment dialog = (RalvazoBBSSelectPlateDialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag("RalvazoBBSSelectPlateDialogFragment");
        View plates = dialog.getDialog().getWindow().getDecorView();
        assertTrue(app.until(() -> AppDriver.texts(plates).contains("城市建议"), 30000));
        AppDriver.tap(plates, plate);
        assertTrue(app.until(() -> AppDriver.texts(bbs).contains(title), 60000));
        AppDriver.tap(bbs, title);
        return app.waitFor(RalvazoBBSBulletinDetailActivity.class, 30000);
    }

    static HomeRalvazoBBSFragment forum(HomeCActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeRalvazoBBSFragment) {
                return (HomeRalvazoBBSFragment) f;
            }
        }
        throw new AssertionError("no forum page");
    }

    static int count(PullToRefreshListView list) {
        ListAdapter adapter = ((ListView) list.getRefreshableView()).getAdapter();
        adapter = adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
        return adapter == null ? 0 : adapter.getCount();
    }

    static boolean called(AppDriver app, String path) {
        return app.server.calls().stream().anyMatch(c -> c.path.equals(path));
    }
}
