package com.ralvazo.ifore;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.webkit.WebView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralvazo.ifore.activity.HomeCActivity;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.volunteer.activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static com.ralvazo.ifore.AppDriver.dialogShows;
import static com.ralvazo.ifore.AppDriver.screen;
import static com.ralvazo.ifore.AppDriver.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Volunteer platform part 1: entry, identity, projects, map, records, notices, messages. */
@RunWith(RobolectricTestRunner.class)
public class VolunteerPlatformTest {

    static final long WAIT = 60000;
    AppDriver app;

    @Test
    public void identityThenProjectsMapRecordsNoticesAndMessages() throws Exception {
        app = new AppDriver();
        HomeCActivity home = app.home();

        // a user with no mobile and no volunteer identity: the records entry binds a mobile first,
        // then asks for the identity and registers him
        app.login(home, "13500000000", "112233");
        VolunteerMainActivity main = openPlatform(home);
        tile(main, 5).performClick();
        com.ralvazo.ifore.activity.VolunteerBindPhoneActivity bind = app.waitFor(com.ralvazo.ifore.activity.VolunteerBindPhoneActivity.class, WAIT);
        type(bind, R.id.edi_bind_ifore_phone_number, "13322223333");
        bind.findViewById(R.id.tv_bind_ifore_send_pass_sendsms).performClick();
        assertTrue(app.until(() -> app.server.user.smsCodes.containsKey("13322223333"), WAIT));
        type(bind, R.id.edi_bind_ifore_pass_smscode, app.server.user.smsCodes.get("13322223333"));
        bind.findViewById(R.id.btn_bind_ifore_confirm).performClick();
        VolunteerCheckUserIdentityActivity identity = app.waitFor(VolunteerCheckUserIdentityActivity.class, WAIT);
        assertEquals("13322223333", CommonUtils.getUser().getMobile());
        type(identity, R.id.et_true_name, "李晓红");
        type(identity, R.id.et_id_number, "12010319920202345");
        identity.findViewById(R.id.btn_validate).performClick();
        assertTrue(app.until(() -> dialogShows("身份证号格式不正确"), WAIT));
        type(identity, R.id.et_id_number, "120103199202023456");
        identity.findViewById(R.id.btn_validate).performClick();
        assertTrue(app.until(identity.findViewById(R.id.et_password)::isShown, WAIT));
        type(identity, R.id.et_password, "vol1002");
        type(identity, R.id.et_password_again, "vol1002");
        identity.findViewById(R.id.btn_identity_confirm).performClick();
        // once registered, the pending entry opens: no service yet
        VolunteerMyServiceRecordsActivity records = app.waitFor(VolunteerMyServiceRecordsActivity.class, WAIT);
        assertNotNull(records);
        assertTrue(app.until(() -> "0".equals(text(records, R.id.tv_time)), WAIT));
        assertEquals(1, app.server.volunteer.where("volunteers", "userId", "1004").size());

        // the platform ends the session: the next request logs the user out as the code does
        app.server.volunteer.expiredSessions.add(last("myServiceDuration").param("ralvazoSessionId"));
        tile(main, 6).performClick();
        app.waitFor(VolunteerPlatformAllMessagesActivity.class, WAIT);
        assertTrue(app.until(() -> !CommonUtils.isLogin(), WAIT));

        // a volunteer with records, messages and a team
        app.login(home, "13800000000", "123456");
        main = openPlatform(home);

        // projects: all running ones, then one type, its detail and its activities
        tile(main, 2).performClick();
        VolunteerDisplayActivity display = app.waitFor(VolunteerDisplayActivity.class, WAIT);
        shows(display, "关爱空巢老人", "助残读书会", "社区垃圾分类宣传");
        assertFalse(screen(display).contains("春节送温暖"));
        display.findViewById(R.id.title_bar_right_tv).performClick();
        shows(display, "社区服务");
        AppDriver.tapRow((ListView) display.findViewById(R.id.lv_project_type), 1);
        assertTrue(app.until(() -> !screen(display).contains("关爱空巢老人") && screen(display).contains("社区垃圾分类宣传"), WAIT));
        AppDriver.tapRow(((PullToRefreshListView) display.findViewById(R.id.plv_project_info)).getRefreshableView(), 1);
        VolunteerProjectDetailActivity detail = app.waitFor(VolunteerProjectDetailActivity.class, WAIT);
        shows(detail, "发放宣传册，指导分类");
        detail.findViewById(R.id.btn_project_actint_list).performClick();
        VolunteerShowActingProjectActivity acts = app.waitFor(VolunteerShowActingProjectActivity.class, WAIT);
        shows(acts, "垃圾分类入户宣传");
        assertFalse(screen(acts).contains("冬季大扫除"));

        // the map: teams near the camera, then projects
        tile(main, 3).performClick();
        VolunteerMapActivity map = app.waitFor(VolunteerMapActivity.class, WAIT);
        MapView mapView = (MapView) map.findViewById(R.id.mapview);
        assertTrue(app.until(() -> snippets(mapView).contains("南开区社区志愿者服务队"), WAIT));
        assertTrue(snippets(mapView).contains("和平区青年志愿者服务队"));
        assertFalse(snippets(mapView).contains("滨海新区志愿者服务队"));
        map.findViewById(R.id.btn_project).performClick();
        assertTrue(app.until(() -> snippets(mapView).contains("助残读书会"), WAIT));
        assertFalse(snippets(mapView).contains("南开区社区志愿者服务队"));

        // records: the confirmed duration and the activities with their state
        tile(main, 5).performClick();
        VolunteerMyServiceRecordsActivity mine = app.waitFor(VolunteerMyServiceRecordsActivity.class, WAIT);
        assertTrue(app.until(() -> "2".equals(text(mine, R.id.tv_time)), WAIT));
        shows(mine, "重阳节探望老人", "2.0小时", "冬季大扫除", "未确认时长");

        // notices, newest first, and a notice's page
        tile(main, 6).performClick();
        VolunteerPlatformAllMessagesActivity notices = app.waitFor(VolunteerPlatformAllMessagesActivity.class, WAIT);
        shows(notices, "志愿服务时长认证办法");
        List<String> texts = screen(notices);
        assertTrue(texts.indexOf("优秀志愿者表彰名单") < texts.indexOf("招募冬季助老志愿者"));
        AppDriver.tapRow(((PullToRefreshListView) notices.findViewById(R.id.lv_all_messages)).getRefreshableView(), 1);
        VolunteerNoticeDetailActivity page = app.waitFor(VolunteerNoticeDetailActivity.class, WAIT);
        WebView web = (WebView) page.findViewById(R.id.wb_vol_notice_detail);
        assertTrue(app.until(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("/volunteer/notice/503.html"), WAIT));
        // the same notice, deleted meanwhile: the page says so and offers to load it again
        app.server.volunteer.where("notices", "newsId", "503").get(0).addProperty("newsId", "deleted");
        AppDriver.tapRow(((PullToRefreshListView) notices.findViewById(R.id.lv_all_messages)).getRefreshableView(), 1);
        VolunteerNoticeDetailActivity gone = app.waitFor(VolunteerNoticeDetailActivity.class, WAIT);
        assertTrue(app.tip("内容不存在或已删除", WAIT));
        assertEquals(View.VISIBLE, gone.findViewById(R.id.ll_vol_notice_errorview).getVisibility());

        // messages: the list, a reply, and leaving one
        tile(main, 7).performClick();
        MessageFeedbackActivity messages = app.waitFor(MessageFeedbackActivity.class, WAIT);
        shows(messages, "服务时长什么时候到账？", "已回复", "如何加入团队？", "未回复");
        ListView rows = ((PullToRefreshListView) messages.findViewById(R.id.lv_message)).getRefreshableView();
        int row = screen(messages).indexOf("服务时长什么时候到账？") < screen(messages).indexOf("如何加入团队？") ? 1 : 2;
        AppDriver.tapRow(rows, row);
        VolMessageDetailActivity reply = app.waitFor(VolMessageDetailActivity.class, WAIT);
        shows(reply, "确认后次日到账。");

        messages.findViewById(R.id.title_bar_right_tv).performClick();
        VolLeaveMessageActivity leave = app.waitFor(VolLeaveMessageActivity.class, WAIT);
        assertTrue(screen(leave).containsAll(List.of("张晓明", "120101199001011234")));
        type(leave, R.id.et_mobile, "12345");
        // an empty field: the code keeps the submit button off
        assertFalse(leave.findViewById(R.id.btn_submit).isEnabled());
        type(leave, R.id.et_content, "想报名冬季助老活动");
        leave.findViewById(R.id.btn_submit).performClick();
        assertTrue(app.until(() -> dialogShows("请填写正确的手机号"), WAIT));
        type(leave, R.id.et_mobile, "13800000000");
        leave.findViewById(R.id.btn_submit).performClick();
        assertTrue(app.until(() -> dialogShows("提交成功"), WAIT));
        assertEquals(3, app.server.volunteer.where("messages", "userId", "1001").size());
        tile(main, 7).performClick();
        MessageFeedbackActivity again = app.waitFor(MessageFeedbackActivity.class, WAIT);
        shows(again, "想报名冬季助老活动");
    }

    /** Waits until the screen shows all the texts. */
    void shows(Activity activity, String... texts) throws Exception {
        if (!app.until(() -> screen(activity).containsAll(List.of(texts)), WAIT)) {
            throw new AssertionError(List.of(texts) + " not on " + activity.getClass().getSimpleName() + ": " + screen(activity));
        }
    }

    /** From the home's service channel, its volunteer entry. */
    VolunteerMainActivity openPlatform(HomeCActivity home) throws Exception {
        tapText(home, "服务");
        shows(home, "志愿者");
        tapText(home, "志愿者");
        return app.waitFor(VolunteerMainActivity.class, WAIT);
    }

    /** The platform's grid entry i (VolunteerKit.ITEMS order, two a row). */
    static View tile(VolunteerMainActivity main, int i) {
        ViewGroup rows = (ViewGroup) main.findViewById(R.id.lilay_root);
        return ((ViewGroup) rows.getChildAt(i / 2)).getChildAt(i % 2);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    static List<String> snippets(MapView map) {
        List<String> out = new ArrayList<String>();
        for (Marker m : map.getMap().getMapScreenMarkers()) {
            out.add(m.getSnippet());
        }
        return out;
    }

    StandInServer.Call last(String action) {
        List<StandInServer.Call> calls = app.server.calls();
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).path.contains("!" + action + ".action")) {
                return calls.get(i);
            }
        }
        throw new AssertionError("no " + action);
    }
}
