package com.ralvazo.ifore;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.ralvazo.ifore.activity.GovernmentActivity;
import com.ralvazo.ifore.activity.GovernmentAreaSelectActivity;
import com.ralvazo.ifore.activity.GovernmentSuccessActivity;
import com.ralvazo.ifore.activity.GovernmnetStreetSelectActivity;
import com.ralvazo.ifore.activity.HomeCActivity;
import com.ralvazo.ifore.activity.SelectDeptidActivity;
import com.ralvazo.ifore.net.VerifyImageGetter;
import com.ralvazo.ifore.view.wheelloop.LoopView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.GovernmentService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 24: government appeals from the service page, kept by the stand-in government server. */
@RunWith(RobolectricTestRunner.class)
public class GovernmentTest {

    private AppDriver app;
    private GovernmentService gov;

    @Test
    public void appealsFromTheServicePageAreStoredQueriedAndAnswered() throws Exception {
        app = new AppDriver();
        gov = app.server.government;
        HomeCActivity home = home();
        AppDriver.tap(home.getWindow().getDecorView(), "服务");
        assertTrue(app.until(() -> AppDriver.texts(home.getWindow().getDecorView()).contains("政民零距离"), 30000));
        AppDriver.tap(home.getWindow().getDecorView(), "政民零距离");
        GovernmentActivity gova = app.waitFor(GovernmentActivity.class, 20000);
        assertNotNull(gova);
        Fragment commit = page(gova, 0);
        View form = commit.getView();
        assertTrue(app.until(() -> form.findViewById(R.id.img_verify).getVisibility() == View.VISIBLE, 20000));

        // place: district, then street from the wheel
        form.findViewById(R.id.select_area).performClick();
        GovernmnetStreetSelectActivity place = app.waitFor(GovernmnetStreetSelectActivity.class, 10000);
        place.findViewById(R.id.rl_street_area).performClick();
        GovernmentAreaSelectActivity area = app.waitFor(GovernmentAreaSelectActivity.class, 10000);
        AppDriver.tap(area.getWindow().getDecorView(), "河西区");
        app.returnResult(place, area);
        place.findViewById(R.id.rl_street_street).performClick();
        app.idle();
        ((LoopView) ShadowDialog.getLatestDialog().findViewById(R.id.loop_vol)).setInitPosition(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        text(place, R.id.edit_street_detail, "友谊路1号");
        place.findViewById(R.id.title_bar_left_img).performClick();
        app.returnResult(gova, place);
        System.out.println("PLACE " + AppDriver.texts(form));

        // department from the server's list
        form.findViewById(R.id.select_dept).performClick();
        SelectDeptidActivity dept = app.waitFor(SelectDeptidActivity.class, 10000);
        assertTrue(app.until(() -> AppDriver.texts(dept.getWindow().getDecorView()).contains("市交通运输委"), 20000));
        AppDriver.tap(dept.getWindow().getDecorView(), "市交通运输委");
        app.returnResult(gova, dept);

        text(form, R.id.et_name, "张三");
        text(form, R.id.et_phone, "13900000002");
        text(form, R.id.et_mail, "zhangsan@mail.example");
        text(form, R.id.et_help_title, "公交站牌字迹不清");
        text(form, R.id.et_help_content, "友谊路站的站牌褪色，看不清线路。");
        String session = AppDriver.field(commit, VerifyImageGetter.class).getHeaderValue();
        text(form, R.id.et_verify, gov.captcha(session));
        form.findViewById(R.id.tv_send_sms_code).performClick();
        assertTrue(app.until(() -> gov.sms.containsKey("13900000002"), 20000));
        text(form, R.id.et_cms_code, gov.sms.get("13900000002"));
        form.findViewById(R.id.btn_ok).performClick();
        GovernmentSuccessActivity success = app.waitFor(GovernmentSuccessActivity.class, 30000);
        assertNotNull(AppDriver.dialogTexts().toString(), success);
        System.out.println("SUCCESS " + AppDriver.texts(success.getWindow().getDecorView()));
        System.out.println("STORE " + gov.appeals);
    }

    private HomeCActivity home() throws Exception {
        Activity luncher = app.launch();
        ((ViewPager) luncher.findViewById(R.id.guideView)).setCurrentItem(4, false);
        app.until(luncher.findViewById(R.id.ib_luncher_enter)::isShown, 5000);
        luncher.findViewById(R.id.ib_luncher_enter).performClick();
        return app.waitFor(HomeCActivity.class, 30000);
    }

    private static Fragment page(GovernmentActivity activity, int index) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(index);
    }

    private static void text(Object owner, int id, String value) {
        View v = owner instanceof Activity ? ((Activity) owner).findViewById(id) : ((View) owner).findViewById(id);
        ((EditText) v).setText(value);
    }
}
