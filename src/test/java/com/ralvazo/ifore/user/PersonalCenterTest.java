package com.ralvazo.ifore.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralvazo.ifore.AppDriver;
import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.AccountAndSafeActivity;
import com.ralvazo.ifore.activity.AllTagActivity;
import com.ralvazo.ifore.activity.BindPhoneActivity;
import com.ralvazo.ifore.activity.ChangePasswordActivity;
import com.ralvazo.ifore.activity.FavNewsActivity;
import com.ralvazo.ifore.activity.HomeCActivity;
import com.ralvazo.ifore.activity.LoginActivity;
import com.ralvazo.ifore.activity.MyOrderActivity;
import com.ralvazo.ifore.activity.PersonalCenterActivity;
import com.ralvazo.ifore.activity.PersonalProfileActivity;
import com.ralvazo.ifore.activity.SelectShareActivity;
import com.ralvazo.ifore.activity.ShowPhoneNumberActivity;
import com.ralvazo.ifore.fragment.DailyDialog;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.view.wheelloop.DatePickerBirthday;
import com.ralvazo.ifore.view.wheelloop.LoopView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Daily sign-in and score tasks, personal center, profile, account and safety of a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {

    static final long WAIT = 60000;

    /** The user is kept in memory across tests of a JVM: each test starts on a logged-out device. */
    @After
    public void forgetUser() {
        CommonUtils.logout();
    }

    @Test
    public void dailyDialogSignsInAfterLoginAndTheCenterSignsInOnceADay() throws Exception {
        AppDriver app = new AppDriver();
        HomeCActivity home = app.home();
        DailyDialog daily = (DailyDialog) home.getSupportFragmentManager().findFragmentByTag("daily");
        daily.getView().findViewById(R.id.btn_sgin).performClick();
        LoginActivity login = app.waitFor(LoginActivity.class, WAIT);
        ((EditText) login.findViewById(R.id.login_mobiel_no_edit)).setText("13900000000");
        ((EditText) login.findViewById(R.id.login_mobiel_pass_edit)).setText("654321");
        login.findViewById(R.id.login_enter_but).performClick();
        assertTrue(app.until(login::isFinishing, WAIT));
        app.returnResult(home, login);

        // login 2 and sign-in 5 on top of 35; the menu shows the server's new score
        JsonObject user = app.server.user.userByMobile("13900000000");
        assertTrue(app.until(() -> "42".equals(text(home, R.id.menu_jifen_txt)), WAIT));
        assertEquals(42, user.get("score").getAsInt());
        assertEquals("+5积分", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_score)).getText().toString());
        app.account(home);
        PersonalCenterActivity center = app.waitFor(PersonalCenterActivity.class, WAIT);
        assertEquals("前沿网友0001", text(center, R.id.name));
        assertEquals("42", text(center, R.id.tv_score));
        assertEquals("已经签到", text(center, R.id.btn_sgin));
        center.findViewById(R.id.personalcenter_loginout).performClick();

        // another user signs in from the personal center, tapping twice: the server counts one
        app.login(home, "13800000000", "123456");
        app.account(home);
        PersonalCenterActivity second = app.waitFor(PersonalCenterActivity.class, WAIT);
        assertEquals("签到", text(second, R.id.btn_sgin));
        second.findViewById(R.id.btn_sgin).performClick();
        second.findViewById(R.id.btn_sgin).performClick();
        assertTrue(app.tip("今天已经签到过了", WAIT));
        assertEquals("已经签到", text(second, R.id.btn_sgin));
        assertEquals(25, app.server.user.userByMobile("13800000000").get("score").getAsInt());
    }

    @Test
    public void profileChangesAndAccountSafetyAreKeptOnTheServer() throws Exception {
        AppDriver app = new AppDriver();
        HomeCActivity home = app.home();
        LoginActivity login = app.login(home, "13500000000", "112233");
        assertTrue(app.until(login::isFinishing, WAIT));
        app.returnResult(home, login);
        app.account(home);
        PersonalCenterActivity center = app.waitFor(PersonalCenterActivity.class, WAIT);
        assertEquals("前沿老网友", text(center, R.id.name));
        assertEquals("13500000000", text(center, R.id.my_account));
        center.findViewById(R.id.tv_collect).performClick();
        assertNotNull(app.waitFor(FavNewsActivity.class, WAIT));
        center.findViewById(R.id.tv_my_track).performClick();
        assertNotNull(app.waitFor(AllTagActivity.class, WAIT));
        center.findViewById(R.id.relay_myorder).performClick();
        assertNotNull(app.waitFor(MyOrderActivity.class, WAIT));
        center.findViewById(R.id.rl_score_invitecode).performClick();
        assertNotNull(app.waitFor(SelectShareActivity.class, WAIT));

        // profile: a nick another user has, then a free one; gender, birthday and a picked avatar
        center.findViewById(R.id.my_profile).performClick();
        PersonalProfileActivity profile = app.waitFor(PersonalProfileActivity.class, WAIT);
        assertEquals("请选择性别", text(profile, R.id.tv_gender));
        profile.findViewById(R.id.rl_nick_name).performClick();
        ((EditText) AppDriver.dialogView(R.id.myname_change_ev)).setText("前沿网友0000");
        AppDriver.dialogView(R.id.dialog_normal_btn_handle).performClick();
        assertTrue(app.tip("昵称已存在", WAIT));
        profile.findViewById(R.id.rl_nick_name).performClick();
        ((EditText) AppDriver.dialogView(R.id.myname_change_ev)).setText("老网友小明");
        AppDriver.dialogView(R.id.dialog_normal_btn_handle).performClick();
        assertTrue(app.tip("昵称修改成功", WAIT));
        profile.findViewById(R.id.rl_gender).performClick();
        AppDriver.tapInDialog("女");
        assertTrue(app.tip("性别修改成功", WAIT));
        profile.findViewById(R.id.rl_birthday).performClick();
        DatePickerBirthday picker = (DatePickerBirthday) AppDriver.dialogView(R.id.datepicker);
        picker.onItemSelected((LoopView) picker.getChildAt(0), 49); // 30 years ago
        picker.onItemSelected((LoopView) picker.getChildAt(1), 4);
        picker.onItemSelected((LoopView) picker.getChildAt(2), 19);
        AppDriver.dialogView(R.id.tv_confirm).performClick();
        assertTrue(app.tip("生日修改成功", WAIT));
        String birthday = (Calendar.getInstance().get(Calendar.YEAR) - 30) + "年05月20日";
        profile.findViewById(R.id.rl_head_img).performClick();
        AppDriver.tapInDialog("图库");
        Intent gallery = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        Bitmap face = Bitmap.createBitmap(340, 340, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.rgb(200, 80, 40));
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", face));
        assertTrue(app.until(() -> app.server.user.avatars.containsKey("1004"), WAIT));
        assertTrue(app.until(() -> CommonUtils.getUser().getHeadimg().startsWith("http://user.ifore.example/qian_yan/headimg/1004.jpg"), WAIT));
        JsonObject user = app.server.user.userByName("13500000000");
        assertEquals("老网友小明", user.get("truename").getAsString());
        assertEquals("0", user.get("gender").getAsString());
        profile.findViewById(R.id.title_bar_left_img).performClick();
        center.findViewById(R.id.my_profile).performClick();
        PersonalProfileActivity again = app.waitFor(PersonalProfileActivity.class, WAIT);
        assertEquals("老网友小明", text(again, R.id.tv_nick_name));
        assertEquals("女", text(again, R.id.tv_gender));
        assertEquals(birthday, text(again, R.id.tv_birthday));

        // account and safety: bind a mobile (a registered one first), show it, change the password
        center.findViewById(R.id.rl_account_and_safe).performClick();
        AccountAndSafeActivity safe = app.waitFor(AccountAndSafeActivity.class, WAIT);
        safe.findViewById(R.id.rl_phone).performClick();
        BindPhoneActivity bind = app.waitFor(BindPhoneActivity.class, WAIT);
        bindWithCode(app, bind, "13800000000");
        assertTrue(app.tip("手机号已注册", WAIT));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // the resend lock
        bindWithCode(app, bind, "13512345678");
        assertTrue(app.until(bind::isFinishing, WAIT));
        app.returnResult(safe, bind);
        assertEquals("135****5678", text(safe, R.id.tv_phone_number));
        assertEquals("13512345678", user.get("mobile").getAsString());
        safe.findViewById(R.id.rl_phone).performClick();
        assertNotNull(app.waitFor(ShowPhoneNumberActivity.class, WAIT));

        safe.findViewById(R.id.rl_reset_password).performClick();
        ChangePasswordActivity change = app.waitFor(ChangePasswordActivity.class, WAIT);
        ((EditText) change.findViewById(R.id.et_old_pwd)).setText("000000");
        ((EditText) change.findViewById(R.id.et_new_pwd)).setText("newpw88");
        ((EditText) change.findViewById(R.id.et_repeat_pwd)).setText("newpw88");
        change.findViewById(R.id.btn_ok).performClick();
        assertTrue(app.tip("密码错误", WAIT));
        ((EditText) change.findViewById(R.id.et_old_pwd)).setText("112233");
        change.findViewById(R.id.btn_ok).performClick();
        assertTrue(app.until(change::isFinishing, WAIT));
        app.returnResult(safe, change);
        LoginActivity relogin = app.waitFor(LoginActivity.class, WAIT);
        assertTrue(app.tip("密码修改成功", WAIT));
        assertFalse(CommonUtils.isLogin());
        assertEquals("newpw88", user.get("password").getAsString());
        ((EditText) relogin.findViewById(R.id.login_mobiel_no_edit)).setText("13512345678");
        ((EditText) relogin.findViewById(R.id.login_mobiel_pass_edit)).setText("newpw88");
        relogin.findViewById(R.id.login_enter_but).performClick();
        assertTrue(app.until(() -> CommonUtils.isLogin() && "1004".equals(CommonUtils.getUId()), WAIT));
    }

    private static void bindWithCode(AppDriver app, BindPhoneActivity bind, String mobile) throws Exception {
        ((EditText) bind.findViewById(R.id.edi_bind_ifore_phone_number)).setText(mobile);
        bind.findViewById(R.id.tv_bind_ifore_send_pass_sendsms).performClick();
        assertTrue(app.until(() -> app.server.user.smsCodes.containsKey(mobile), WAIT));
        ((EditText) bind.findViewById(R.id.edi_bind_ifore_pass_smscode)).setText(app.server.user.smsCodes.get(mobile));
        bind.findViewById(R.id.btn_bind_ifore_confirm).performClick();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
