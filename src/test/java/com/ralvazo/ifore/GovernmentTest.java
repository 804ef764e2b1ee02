package com.ralvazo.ifore;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.JsonObject;

import com.ralvazo.ifore.activity.FindBackCheckCodeActivity;
import com.ralvazo.ifore.activity.GovermentReportJiZiActivity;
import com.ralvazo.ifore.activity.GovernmentActivity;
import com.ralvazo.ifore.activity.GovernmentForgetCodeResultActivity;
import com.ralvazo.ifore.activity.GovernmentQueryRsultActivity;
import com.ralvazo.ifore.activity.ReplyActivity;
import com.ralvazo.ifore.activity.SelectBuWenMingTypeActivity;
import com.ralvazo.ifore.activity.GovernmentAreaSelectActivity;
import com.ralvazo.ifore.activity.GovernmentSuccessActivity;
import com.ralvazo.ifore.activity.GovernmnetStreetSelectActivity;
import com.ralvazo.ifore.activity.HomeCActivity;
import com.ralvazo.ifore.activity.SelectDeptidActivity;
import com.ralvazo.ifore.fragment.GovernmentCommitFragment;
import com.ralvazo.ifore.fragment.GovernmentQiuBangZhuCommitFragment;
import com.ralvazo.ifore.fragment.GovernmentReplyFragment;
import com.ralvazo.ifore.fragment.GovernmentStateFragment;
import com.ralvazo.ifore.net.VerifyImageGetter;
import com.ralvazo.ifore.view.wheelloop.LoopView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import standin.GovernmentService;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Government appeals from the service page, kept by the stand-in government server. */
@RunWith(RobolectricTestRunner.class)
public class GovernmentTest {

    private AppDriver app;
    private GovernmentService gov;

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Test
    public void appealsFromTheServicePageAreStoredQueriedAndAnswered() throws Exception {
        app = new AppDriver();
        gov = app.server.government;
        HomeCActivity home = app.home();
        AppDriver.tap(home.getWindow().getDecorView(), "服务");
        assertTrue(app.until(() -> AppDriver.texts(home.getWindow().getDecorView()).contains("政民零距离"), 30000));
        AppDriver.tap(home.getWindow().getDecorView(), "政民零距离");
        GovernmentActivity gova = app.waitFor(GovernmentActivity.class, 20000);
        assertNotNull(gova);
        Fragment commit = page(gova, GovernmentCommitFragment.class);
        View form = commit.getView();
        assertTrue(app.until(() -> form.findViewById(R.id.img_verify).getVisibility() == View.VISIBLE, 20000));

        // place: district, then street from the wheel
        form.findViewById(R.id.select_area).performClick();
        GovernmnetStreetSelectActivity place = app.waitFor(GovernmnetStreetSelectActivity.class, 10000);
        place.findViewById(R.id.rl_street_area).performClick();
        GovernmentAreaSelectActivity area = app.waitFor(GovernmentAreaSelectActivity.class, 10000);
        AppDriver.tap(area.getWindow().getDecorView(), "河西区");
        app.returnResult(place, area);
        street(place, 1);
        text(place, R.id.edit_street_detail, "友谊路1号");
        place.findViewById(R.id.title_bar_left_img).performClick();
        app.returnResult(gova, place);

        // department from the server's list
        form.findViewById(R.id.select_dept).performClick();
        SelectDeptidActivity dept = app.waitFor(SelectDeptidActivity.class, 10000);
        assertTrue(app.until(() -> AppDriver.texts(dept.getWindow().getDecorView()).contains("市交通运输委"), 20000));
        AppDriver.tap(dept.getWindow().getDecorView(), "市交通运输委");
        app.returnResult(gova, dept);

        List<String> pictures = AppDriver.devicePictures("stop1.png", "stop2.png");
        app.pickPictures(gova, commit.getChildFragmentManager().findFragmentByTag("AddImageGridFragment").getView(), pictures);
        text(form, R.id.et_name, "张三");
        text(form, R.id.et_phone, "13900000002");
        text(form, R.id.et_mail, "zhangsan@mail.example");
        text(form, R.id.et_help_title, "公交站牌字迹不清");
        text(form, R.id.et_help_content, "友谊路站的站牌褪色，看不清线路。");
        text(form, R.id.et_verify, captcha(commit));
        form.findViewById(R.id.tv_send_sms_code).performClick();
        assertTrue(app.until(() -> gov.sms.containsKey("13900000002"), 20000));
        text(form, R.id.et_cms_code, "x" + gov.sms.get("13900000002"));
        form.findViewById(R.id.btn_ok).performClick();
        assertTrue(app.until(() -> AppDriver.dialogTexts().contains("短信验证码错误"), 20000));
        text(form, R.id.et_cms_code, gov.sms.get("13900000002"));
        form.findViewById(R.id.btn_ok).performClick();
        GovernmentSuccessActivity success = app.waitFor(GovernmentSuccessActivity.class, 30000);
        assertNotNull(AppDriver.dialogTexts().toString(), success);
        JsonObject stored = gov.appeals.get(gov.appeals.size() - 1).getAsJsonObject();
        String code = stored.get("code").getAsString();
        assertTrue(AppDriver.texts(success.getWindow().getDecorView()).contains(code));
        assertEquals("公交站牌字迹不清", stored.get("title").getAsString());
        assertEquals("1000003000000000", stored.get("deptId").getAsString());
        assertEquals("河西区/大营门街道/友谊路1号", stored.get("qu").getAsString() + "/" + stored.get("jiedao").getAsString() + "/" + stored.get("addr").getAsString());
        assertEquals(2, stored.get("files").getAsInt());

        // state by query code: a wrong verify code gets the server's error, the right one the state page
        Fragment state = page(gova, GovernmentStateFragment.class);
        AppDriver.tap(gova.getWindow().getDecorView(), "状态查询");
        View query = state.getView();
        assertTrue(app.until(() -> captcha(state) != null, 20000));
        text(query, R.id.edi_government_state_code, code);
        text(query, R.id.et_verify, "x" + captcha(state));
        query.findViewById(R.id.btn_ok).performClick();
        assertTrue(app.until(() -> AppDriver.dialogTexts().contains("验证码错误"), 20000));
        assertTrue(app.until(() -> captcha(state) != null && query.findViewById(R.id.img_verify).isShown(), 20000));
        text(query, R.id.edi_government_state_code, code);
        text(query, R.id.et_verify, captcha(state));
        query.findViewById(R.id.btn_ok).performClick();
        GovernmentQueryRsultActivity result = app.waitFor(GovernmentQueryRsultActivity.class, 20000);
        assertTrue(result.getIntent().getStringExtra("content").contains("状态：未回复"));

        // the department answers: the reply list shows it, and its page opens
        gov.answer(code, "已通知公交公司更换站牌。");
        AppDriver.tap(gova.getWindow().getDecorView(), "留言回复");
        View replies = page(gova, GovernmentReplyFragment.class).getView();
        assertTrue(app.until(() -> AppDriver.texts(replies).containsAll(Arrays.asList("公交站牌字迹不清", "地铁站口缺少自行车停放点")), 20000));
        AppDriver.tap(replies, "公交站牌字迹不清");
        ReplyActivity reply = app.waitFor(ReplyActivity.class, 10000);
        assertTrue(shadowOf((WebView) reply.findViewById(R.id.wv_government_reply)).getLastLoadedUrl().endsWith("reply.do?questionId=" + stored.get("questionId").getAsString()));

        // a lost query code is mailed to the address the appeal gave
        query.findViewById(R.id.tv_forget_password).performClick();
        FindBackCheckCodeActivity findBack = app.waitFor(FindBackCheckCodeActivity.class, 10000);
        assertTrue(app.until(() -> captcha(findBack) != null, 20000));
        text(findBack, R.id.edt_email_find_code, "zhangsan@mail.example");
        text(findBack, R.id.et_verify, captcha(findBack));
        findBack.findViewById(R.id.btn_ok).performClick();
        GovernmentForgetCodeResultActivity mailed = app.waitFor(GovernmentForgetCodeResultActivity.class, 20000);
        assertNotNull(mailed);
        assertEquals("公交站牌字迹不清: " + code, gov.mails.get("zhangsan@mail.example"));

        // a second appeal: the uncivil-behaviour report, with its type and place
        AppDriver.tap(home.getWindow().getDecorView(), "不文明举报");
        GovernmentActivity bwm = app.waitFor(GovernmentActivity.class, 20000);
        Fragment report = page(bwm, GovernmentQiuBangZhuCommitFragment.class);
        View form2 = report.getView();
        assertTrue(app.until(() -> captcha(report) != null, 20000));
        form2.findViewById(R.id.select_message_type).performClick();
        SelectBuWenMingTypeActivity type = app.waitFor(SelectBuWenMingTypeActivity.class, 10000);
        assertTrue(app.until(() -> AppDriver.texts(type.getWindow().getDecorView()).contains("违章停车"), 20000));
        AppDriver.tap(type.getWindow().getDecorView(), "违章停车");
        app.returnResult(bwm, type);
        form2.findViewById(R.id.select_area).performClick();
        GovernmentAreaSelectActivity area2 = app.waitFor(GovernmentAreaSelectActivity.class, 10000);
        AppDriver.tap(area2.getWindow().getDecorView(), "河北区");
        app.returnResult(bwm, area2);
        form2.findViewById(R.id.select_street).performClick();
        GovernmnetStreetSelectActivity place2 = app.waitFor(GovernmnetStreetSelectActivity.class, 10000);
        place2.findViewById(R.id.rl_street_area).performClick();
        GovernmentAreaSelectActivity area3 = app.waitFor(GovernmentAreaSelectActivity.class, 10000);
        AppDriver.tap(area3.getWindow().getDecorView(), "河北区");
        app.returnResult(place2, area3);
        street(place2, 2);
        text(place2, R.id.edit_street_detail, "鞍山西道");
        place2.findViewById(R.id.title_bar_left_img).performClick();
        app.returnResult(bwm, place2);
        text(form2, R.id.et_name, "王五");
        text(form2, R.id.et_phone, "13900000003");
        text(form2, R.id.et_mail, "wangwu@mail.example");
        text(form2, R.id.et_help_title, "人行道违章停车");
        text(form2, R.id.et_help_content, "鞍山西道人行道长期停满汽车。");
        text(form2, R.id.et_verify, captcha(report));
        form2.findViewById(R.id.tv_send_sms_code).performClick();
        assertTrue(app.until(() -> gov.sms.containsKey("13900000003"), 20000));
        text(form2, R.id.et_cms_code, gov.sms.get("13900000003"));
        form2.findViewById(R.id.btn_ok).performClick();
        GovernmentSuccessActivity success2 = app.waitFor(GovernmentSuccessActivity.class, 30000);
        assertNotNull(AppDriver.dialogTexts().toString(), success2);
        JsonObject stored2 = gov.appeals.get(gov.appeals.size() - 1).getAsJsonObject();
        assertTrue(AppDriver.texts(success2.getWindow().getDecorView()).contains(stored2.get("code").getAsString()));
        assertEquals("19001000000000000/2/河北区/望海楼街道/鞍山西道", stored2.get("deptId").getAsString() + "/" + stored2.get("tag").getAsString()
                + "/" + stored2.get("userQu").getAsString() + "/" + stored2.get("jiedao").getAsString() + "/" + stored2.get("addr").getAsString());

        // the fund-raising report
        AppDriver.tap(home.getWindow().getDecorView(), "举报非法集资");
        GovermentReportJiZiActivity jizi = app.waitFor(GovermentReportJiZiActivity.class, 20000);
        assertTrue(app.until(() -> captcha(jizi) != null, 20000));
        text(jizi, R.id.et_name, "赵六");
        text(jizi, R.id.et_phone, "13900000004");
        text(jizi, R.id.et_report_name, "高息理财");
        text(jizi, R.id.et_help_content, "某公司以年息30%吸收存款。");
        jizi.findViewById(R.id.ll_check_is_net).performClick();
        text(jizi, R.id.et_verify, captcha(jizi));
        jizi.findViewById(R.id.btn_ok).performClick();
        assertTrue(app.until(() -> AppDriver.dialogTexts().contains("提交成功！"), 20000));
        JsonObject stored3 = gov.appeals.get(gov.appeals.size() - 1).getAsJsonObject();
        assertEquals("reportJizi/高息理财/网上销售", stored3.get("action").getAsString() + "/" + stored3.get("caseName").getAsString() + "/" + stored3.get("qu").getAsString());
    }

    /** The code the server drew on the verify image a screen shows (a user reads it off the picture). */
    private String captcha(Object screen) throws IllegalAccessException {
        VerifyImageGetter getter = AppDriver.field(screen, VerifyImageGetter.class);
        return getter == null || getter.getHeaderValue() == null ? null : gov.captcha(getter.getHeaderValue());
    }

    /** Picks a street of the chosen district from the place screen's wheel. */
    private void street(Activity place, int index) throws Exception {
        place.findViewById(R.id.rl_street_street).performClick();
        app.idle();
        ((LoopView) ShadowDialog.getLatestDialog().findViewById(R.id.loop_vol)).setInitPosition(index);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
    }

    private static Fragment page(GovernmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static void text(Object owner, int id, String value) {
        View v = owner instanceof Activity ? ((Activity) owner).findViewById(id) : ((View) owner).findViewById(id);
        ((EditText) v).setText(value);
    }
}
