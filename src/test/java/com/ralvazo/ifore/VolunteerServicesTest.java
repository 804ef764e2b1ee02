package com.ralvazo.ifore;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralvazo.ifore.activity.HomeCActivity;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.volunteer.activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.StandInServer;

import static com.ralvazo.ifore.AppDriver.dialogShows;
import static com.ralvazo.ifore.AppDriver.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Volunteer platform part 2: demands, helping, confirming, evaluating, team and Q&A. */
@RunWith(RobolectricTestRunner.class)
public class VolunteerServicesTest {

    static final long WAIT = 60000;
    AppDriver app;
    HomeCActivity home;

    @Test
    public void demandHelpConfirmEvaluateTeamAndQuestions() throws Exception {
        app = new AppDriver();
        home = app.home();

        // a volunteer posts two demands (a title too short first) and deletes one
        app.login(home, "13300000005", "777777");
        VolunteerMainActivity main = platform();
        post(main, "帮忙搬家具");
        post(main, "周末遛狗");
        assertEquals(2, app.server.volunteer.where("demands", "userId", "1005").size());
        tile(main, 4).performClick();
        VolunteerMyDemandActivity mine = app.waitFor(VolunteerMyDemandActivity.class, WAIT);
        shows(mine, "帮忙搬家具", "周末遛狗", "待接单");
        ListView demands = list(mine, R.id.plv_demon_info);
        row(demands, "周末遛狗").findViewById(R.id.tv_volunteer_my_demand_del).performClick();
        assertTrue(app.until(() -> !screen(mine).contains("周末遛狗"), WAIT));
        AppDriver.tapRow(demands, 1);
        VolunteerDemandDetailActivity detail = app.waitFor(VolunteerDemandDetailActivity.class, WAIT);
        shows(detail, "帮忙搬家具");

        // ...and asks a question in a category
        tile(main, 9).performClick();
        VolunteerBBBActivty board = app.waitFor(VolunteerBBBActivty.class, WAIT);
        shows(board, "服务时长多久能查到？", "团队活动怎么报名？");
        board.findViewById(R.id.btn_ask).performClick();
        VolunteerBBBAskActivity ask = app.waitFor(VolunteerBBBAskActivity.class, WAIT);
        ask.findViewById(R.id.tv_type).performClick();
        BBBAskTypesActivity types = app.waitFor(BBBAskTypesActivity.class, WAIT);
        shows(types, "活动报名");
        AppDriver.tapText(types, "活动报名");
        result(ask, types);
        type(ask, R.id.et_title, "周末活动需要带什么？");
        type(ask, R.id.et_content, "第一次参加，请大家指点。");
        ask.findViewById(R.id.btn_submit).performClick();
        assertTrue(app.until(ask::isFinishing, WAIT));
        result(board, ask);
        shows(board, "周末活动需要带什么？");
        endSession(main, "topicList");

        // the team leader takes the demand, accepts the one assigned to his team
        app.login(home, "13800000000", "123456");
        main = platform();
        tile(main, 1).performClick();
        HelpOtherActivity help = app.waitFor(HelpOtherActivity.class, WAIT);
        shows(help, "帮忙搬家具", "陪老人去医院");
        ListView open = list(help, R.id.lv_help_other_mine);
        row(open, "帮忙搬家具").findViewById(R.id.btn).performClick();
        Dialog rob = ShadowDialog.getLatestDialog();
        type(rob, R.id.et_name, "张晓明");
        type(rob, R.id.et_mobile, "13800000000");
        rob.findViewById(R.id.lilay_geren).performClick();
        rob.findViewById(R.id.tv_confirm).performClick();
        assertTrue(app.until(() -> dialogShows("抢单成功"), WAIT));
        assertEquals("1001", app.server.volunteer.where("demands", "title", "帮忙搬家具").get(0).get("taker").getAsString());
        help.findViewById(R.id.btn_team).performClick();
        // (this list, shown after it was hidden, gets no layout pass here: its rows are taken from its adapter)
        ListView assignedList = list(help, R.id.lv_help_other_team);
        assertTrue(app.until(() -> row(assignedList, "辅导小学数学") != null, WAIT));
        row(assignedList, "辅导小学数学").performClick();
        HelpOtherDetailActivity assigned = app.waitFor(HelpOtherDetailActivity.class, WAIT);
        shows(assigned, "辅导小学数学");
        assigned.findViewById(R.id.btn_jiedan).performClick();
        Dialog accept = ShadowDialog.getLatestDialog();
        type(accept, R.id.et_name, "张晓明");
        type(accept, R.id.et_mobile, "13800000000");
        accept.findViewById(R.id.tv_confirm).performClick();
        assertTrue(app.until(() -> dialogShows("接单成功"), WAIT));

        // after the service: the duration with the demander's signature, then the evaluation
        tile(main, 5).performClick();
        VolunteerMyServiceRecordsActivity records = app.waitFor(VolunteerMyServiceRecordsActivity.class, WAIT);
        ((android.support.v4.view.ViewPager) records.findViewById(R.id.vp_my_service_records_content)).setCurrentItem(1);
        shows(records, "帮忙搬家具", "确认时长");
        row(list(records, R.id.plv_my_service_record, 1), "帮忙搬家具").findViewById(R.id.tv_volunteer_service_records_need_time).performClick();
        sign(records, "帮忙搬家具", null);
        shows(records, "评价求助者");
        row(list(records, R.id.plv_my_service_record, 1), "帮忙搬家具").findViewById(R.id.tv_volunteer_service_records_need_time).performClick();
        VolunteerEvaluateDemanderActivity evaluate = app.waitFor(VolunteerEvaluateDemanderActivity.class, WAIT);
        type(evaluate, R.id.edi_evaluate_demander_content, "很配合，谢谢");
        evaluate.findViewById(R.id.btn_vol_rate_help_seeker_confirm).performClick();
        assertTrue(app.until(() -> dialogShows("评价成功"), WAIT));
        assertTrue(app.server.volunteer.where("demands", "title", "帮忙搬家具").get(0).has("evaluated"));

        // team missions: confirm an activity for a chosen member
        tile(main, 8).performClick();
        VolunteerTeamManageActivity team = app.waitFor(VolunteerTeamManageActivity.class, WAIT);
        shows(team, "冬季大扫除", "确认时长");
        row(list(team, R.id.plv_mission_info), "冬季大扫除").findViewById(R.id.tv_volunteer_service_records_need_time).performClick();
        sign(team, "冬季大扫除", "王晓东");
        assertEquals(1, app.server.volunteer.where("durations", "userId", "1005").size());

        // he answers the question
        tile(main, 9).performClick();
        VolunteerBBBActivty board2 = app.waitFor(VolunteerBBBActivty.class, WAIT);
        shows(board2, "周末活动需要带什么？");
        row(list(board2, R.id.lv_bbb), "周末活动需要带什么？").performClick();
        TopicDetailActivity topic = app.waitFor(TopicDetailActivity.class, WAIT);
        shows(topic, "第一次参加，请大家指点。");
        topic.findViewById(R.id.btn_reply).performClick();
        ReplyBBBActivity reply = app.waitFor(ReplyBBBActivity.class, WAIT);
        type(reply, R.id.et_allcomment_content, "带水和帽子。");
        reply.findViewById(R.id.btn_send).performClick();
        result(topic, reply);
        assertTrue(app.until(() -> app.server.volunteer.where("replies", "content", "带水和帽子。").size() == 1, WAIT));
        endSession(main, "addReply");

        // the asker marks the best reply and sees his demand done
        app.login(home, "13300000005", "777777");
        main = platform();
        tile(main, 9).performClick();
        VolunteerBBBActivty board3 = app.waitFor(VolunteerBBBActivty.class, WAIT);
        shows(board3, "周末活动需要带什么？");
        row(list(board3, R.id.lv_bbb), "周末活动需要带什么？").performClick();
        TopicDetailActivity mineTopic = app.waitFor(TopicDetailActivity.class, WAIT);
        shows(mineTopic, "带水和帽子。");
        row(list(mineTopic, R.id.ptr_reply), "带水和帽子。").findViewById(R.id.btn_set_best).performClick();
        assertTrue(app.until(() -> app.server.volunteer.where("topics", "title", "周末活动需要带什么？").get(0).has("best"), WAIT));
        tile(main, 4).performClick();
        VolunteerMyDemandActivity done = app.waitFor(VolunteerMyDemandActivity.class, WAIT);
        shows(done, "帮忙搬家具", "已完成");
    }

    /** Fills and publishes the demand form; a one-letter title first, which the form refuses. */
    void post(VolunteerMainActivity main, String title) throws Exception {
        tile(main, 0).performClick();
        VolunteerPostReqActivity form = app.waitFor(VolunteerPostReqActivity.class, WAIT);
        type(form, R.id.et_mobile, "13300000005");
        type(form, R.id.et_location, "和平区南营门街道8号");
        type(form, R.id.et_detail, "需要两个人");
        form.findViewById(R.id.tv_suozaibumen).performClick();
        int before = app.server.calls().size();
        VolSelectDeptActivity dept = app.waitFor(VolSelectDeptActivity.class, WAIT);
        assertTrue(app.until(() -> app.server.calls().size() > before && last("depts") != null
                && "1001000000000000".equals(last("depts").param("parentId")), WAIT));
        settle();
        dept.findViewById(R.id.relay_jiedao).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(app.until(() -> "1001001000000000".equals(last("depts").param("parentId")), WAIT));
        settle();
        dept.findViewById(R.id.relay_shequ).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        dept.findViewById(R.id.title_bar_left_img).performClick();
        result(form, dept);
        form.findViewById(R.id.tv_start_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        View publish = form.findViewById(R.id.title_bar_right_tv);
        // the title empty: the code keeps publish off; one letter: its message, nothing sent
        assertFalse(publish.isEnabled());
        type(form, R.id.et_req_name, "帮");
        int sent = app.server.calls().size();
        publish.performClick();
        assertTrue(app.until(() -> dialogShows("名称应为2到50字"), WAIT));
        assertTrue(app.server.calls().subList(sent, app.server.calls().size()).stream().noneMatch(c -> c.path.contains("publishDemand")));
        type(form, R.id.et_req_name, title);
        publish.performClick();
        assertTrue(app.until(() -> dialogShows("发布成功") && !app.server.volunteer.where("demands", "title", title).isEmpty(), WAIT));
        assertTrue(app.until(form::isFinishing, WAIT));
    }

    /** From the confirm-duration screen opened from `from`: members (if any), signature, confirm. */
    void sign(Activity from, String act, String member) throws Exception {
        VolunteerConfirmDurationActivity confirm = app.waitFor(VolunteerConfirmDurationActivity.class, WAIT);
        shows(confirm, act);
        if (member != null) {
            confirm.findViewById(R.id.rl_confirm_duration_choose_member).performClick();
            VolunteerChooseMemberActivity choose = app.waitFor(VolunteerChooseMemberActivity.class, WAIT);
            shows(choose, member);
            ListView members = (ListView) choose.findViewById(R.id.lv_members);
            AppDriver.tapRow(members, members.getPositionForView(row(members, member)));
            choose.findViewById(R.id.title_bar_right_tv).performClick();
            result(confirm, choose);
        }
        confirm.findViewById(R.id.tv_volunteer_comfirm_duration_next_step).performClick();
        VolunteerConfirmSignActivity sign = app.waitFor(VolunteerConfirmSignActivity.class, WAIT);
        View pad = sign.findViewById(R.id.cpv_sign);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 80, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 120, 90, 0));
        sign.findViewById(R.id.btn_vol_confirm).performClick();
        assertTrue(app.until(() -> dialogShows("确认成功"), WAIT));
        assertTrue(app.until(sign::isFinishing, WAIT));
        result(confirm, sign);
        result(from, confirm);
    }

    /** Lets a reply the server has sent reach the screen. */
    void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            app.idle();
        }
    }

    /** Hands the finished activity's result to the one that started it, as Android does. */
    void result(Activity parent, Activity child) throws Exception {
        assertTrue(app.until(child::isFinishing, WAIT));
        app.returnResult(parent, child);
    }

    /** The platform ends the user's session; the next request logs him out as the code does. */
    void endSession(VolunteerMainActivity main, String action) throws Exception {
        app.server.volunteer.expiredSessions.add(last(action).param("ralvazoSessionId"));
        tile(main, 2).performClick();
        app.waitFor(VolunteerDisplayActivity.class, WAIT);
        assertTrue(app.until(() -> !CommonUtils.isLogin(), WAIT));
    }

    VolunteerMainActivity platform() throws Exception {
        AppDriver.tapText(home, "服务");
        assertTrue(app.until(() -> screen(home).contains("志愿者"), WAIT));
        AppDriver.tapText(home, "志愿者");
        VolunteerMainActivity main = app.waitFor(VolunteerMainActivity.class, WAIT);
        // the platform answers who the user is (volunteer, team) before the entries are used
        assertTrue(app.until(() -> com.ralvazo.ifore.volunteer.VolunteerKit.getVolunteerType() != null, WAIT));
        return main;
    }

    static View tile(VolunteerMainActivity main, int i) {
        ViewGroup rows = (ViewGroup) main.findViewById(R.id.lilay_root);
        return ((ViewGroup) rows.getChildAt(i / 2)).getChildAt(i % 2);
    }

    /** The shown list of that id (the n-th shown one when pages hold several). */
    static ListView list(Activity activity, int id, int... nth) {
        List<View> found = new java.util.ArrayList<View>();
        collect(activity.getWindow().getDecorView(), id, found);
        View v = found.get(nth.length > 0 ? nth[0] : 0);
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
    }

    static void collect(View v, int id, List<View> into) {
        if (v.getId() == id) {
            into.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, into);
            }
        }
    }

    /** The list row showing the text (from the adapter when the list has not laid it out), or null. */
    static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppDriver.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (v != null && AppDriver.texts(v).contains(text)) {
                return v;
            }
        }
        return null;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    void shows(Activity activity, String... texts) throws Exception {
        View root = activity.getWindow().getDecorView();
        if (!app.until(() -> {
            root.requestLayout();
            return screen(activity).containsAll(List.of(texts));
        }, WAIT)) {
            throw new AssertionError(List.of(texts) + " not on " + activity.getClass().getSimpleName() + ": " + screen(activity) + " after " + calls());
        }
    }

    List<String> calls() {
        List<StandInServer.Call> all = app.server.calls();
        List<String> out = new java.util.ArrayList<String>();
        for (StandInServer.Call c : all.subList(Math.max(0, all.size() - 6), all.size())) {
            out.add(c.path + c.params.get("userid"));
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
        return null;
    }
}
