package com.ralvazo.ifore.user;

import android.content.pm.PackageInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralvazo.ifore.AppDriver;
import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.AgreementActivity;
import com.ralvazo.ifore.activity.HomeCActivity;
import com.ralvazo.ifore.activity.LoginActivity;
import com.ralvazo.ifore.activity.PersonalCenterActivity;
import com.ralvazo.ifore.activity.ResetPasswordActivity;
import com.ralvazo.ifore.utils.CommonUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, third-party login, registration, logout and password reset against the stand-in user system. */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterResetTest {

    static final long WAIT = 60000;

    /** The user is kept in memory across tests of a JVM: each test starts on a logged-out device. */
    @After
    public void forgetUser() {
        CommonUtils.logout();
    }

    @Test
    public void loginMistakesThirdPartyRegisterWithInviteCodeThenLogout() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        AppDriver app = new AppDriver();
        HomeCActivity home = app.home();
        app.account(home);
        LoginActivity login = app.waitFor(LoginActivity.class, WAIT);

        // the code's own check: no request without a password; then the server's wrong-password code
        type(login, R.id.login_mobiel_no_edit, "13800000000");
        login.findViewById(R.id.login_enter_but).performClick();
        assertTrue(app.tip("请输入密码", WAIT));
        assertFalse(app.server.calls().stream().anyMatch(c -> c.path.endsWith("/findUser")));
        type(login, R.id.login_mobiel_pass_edit, "000000");
        login.findViewById(R.id.login_enter_but).performClick();
        assertTrue(app.tip("密码错误", WAIT));
        assertFalse(CommonUtils.isLogin());

        // WeChat is on the device, but the ShareSDK stand-in has no account of it
        GridView third = (GridView) login.findViewById(R.id.grid_third_login);
        assertEquals(2, third.getAdapter().getCount());
        third.getAdapter().getView(0, null, third).performClick();
        assertTrue(app.tip("第三方登录失败", WAIT));

        // registration: a registered mobile, then a new one with its SMS code and a wrong invite code
        login.findViewById(R.id.login_tv_register).performClick();
        app.idle();
        type(login, R.id.register_phone_edit, "13800000000");
        login.findViewById(R.id.register_send_pass_sendsms_tv).performClick();
        assertTrue(app.tip("该手机号已注册", WAIT));
        type(login, R.id.register_phone_edit, "13712345678");
        login.findViewById(R.id.register_send_pass_sendsms_tv).performClick();
        assertTrue(app.tip("验证码已发送", WAIT));
        EditText code = type(login, R.id.register_pass_smscode_et, app.server.user.smsCodes.get("13712345678"));
        code.getOnFocusChangeListener().onFocusChange(code, false);
        assertTrue(app.until(() -> "已验证".equals(text(login, R.id.register_send_pass_sendsms_tv)), WAIT));
        type(login, R.id.setting_info_password_edit, "pass5678");
        type(login, R.id.setting_info_invent_code_edit, "B9999");
        login.findViewById(R.id.register_ok_button).performClick();
        assertTrue(app.tip("邀请码不存在", WAIT));
        type(login, R.id.setting_info_invent_code_edit, "A1002");
        login.findViewById(R.id.register_ok_button).performClick();
        assertTrue(app.tip("注册成功", WAIT));
        assertTrue(CommonUtils.isLogin());
        assertEquals("前沿网友5678", CommonUtils.getUser().getTruename());

        // the agreement link opens its page
        TextView agreement = (TextView) login.findViewById(R.id.agreement);
        ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class)[0].onClick(agreement);
        AgreementActivity page = app.waitFor(AgreementActivity.class, WAIT);
        assertEquals("用户协议", text(page, R.id.title_bar_center_tv));
        assertEquals("http://www.portal.example/information/registration_protocol.html",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.serviceDetail_webview)).getLastLoadedUrl());

        // back on the home screen, the registration's score tasks reach the server
        assertTrue(app.until(login::isFinishing, WAIT));
        app.returnResult(home, login);
        JsonObject user = app.server.user.userByMobile("13712345678");
        assertEquals("1002", user.get("invitedBy").getAsString());
        assertTrue(app.until(() -> user.get("score").getAsInt() == 12, WAIT)); // regist 10, login 2 once a day
        assertTrue(app.until(() -> app.server.calls().stream().filter(c -> c.path.contains("/task/")
                && user.get("userId").getAsString().equals(c.param("userid"))).count() == 3, WAIT));

        // logging out in the personal center
        app.account(home);
        PersonalCenterActivity center = app.waitFor(PersonalCenterActivity.class, WAIT);
        assertEquals("前沿网友5678", text(center, R.id.name));
        center.findViewById(R.id.personalcenter_loginout).performClick();
        app.idle();
        assertFalse(CommonUtils.isLogin());
        assertTrue(AppDriver.texts(home.getWindow().getDecorView()).contains("去登录"));
    }

    @Test
    public void resetPasswordThenOnlyTheNewOneLogsIn() throws Exception {
        AppDriver app = new AppDriver();
        HomeCActivity home = app.home();
        app.account(home);
        LoginActivity login = app.waitFor(LoginActivity.class, WAIT);
        login.findViewById(R.id.login_tv_reset_password).performClick();
        ResetPasswordActivity reset = app.waitFor(ResetPasswordActivity.class, WAIT);

        type(reset, R.id.edi_reset_psw_mobile, "13600000000");
        reset.findViewById(R.id.btn_reset_psw_sendsms).performClick();
        assertTrue(app.tip("该手机号未注册", WAIT));
        type(reset, R.id.edi_reset_psw_mobile, "13900000000");
        reset.findViewById(R.id.btn_reset_psw_sendsms).performClick();
        assertTrue(app.tip("验证码已发送", WAIT));
        type(reset, R.id.edi_reset_psw_code, "x" + app.server.user.smsCodes.get("13900000000"));
        reset.findViewById(R.id.btn_reset_psw_ok).performClick();
        assertTrue(app.tip("验证码错误", WAIT));
        type(reset, R.id.edi_reset_psw_code, app.server.user.smsCodes.get("13900000000"));
        reset.findViewById(R.id.btn_reset_psw_ok).performClick();
        assertTrue(app.until(() -> reset.findViewById(R.id.bp_newpwd_input) != null, WAIT));
        assertEquals("13900000000", text(reset, R.id.bp_newpwd_count));
        type(reset, R.id.bp_newpwd_input, "fresh999");
        type(reset, R.id.bp_newpwd_sure, "fresh999");
        reset.findViewById(R.id.bp_newpwd_sure_bt).performClick();
        assertTrue(app.until(reset::isFinishing, WAIT));
        app.returnResult(login, reset);
        assertTrue(app.tip("密码重置成功", WAIT));
        assertEquals("fresh999", app.server.user.userByMobile("13900000000").get("password").getAsString());

        type(login, R.id.login_mobiel_no_edit, "13900000000");
        type(login, R.id.login_mobiel_pass_edit, "654321");
        login.findViewById(R.id.login_enter_but).performClick();
        assertTrue(app.tip("密码错误", WAIT));
        type(login, R.id.login_mobiel_pass_edit, "fresh999");
        login.findViewById(R.id.login_enter_but).performClick();
        assertTrue(app.tip("登录成功", WAIT));
        assertEquals("1002", CommonUtils.getUId());
        assertTrue(app.until(login::isFinishing, WAIT));
        app.returnResult(home, login);
        assertTrue(app.until(() -> app.server.calls().stream().anyMatch(c -> c.path.endsWith("/task/login") && "1002".equals(c.param("userid"))), WAIT));
        assertTrue(AppDriver.texts(home.getWindow().getDecorView()).contains("个人中心"));
    }

    private static EditText type(android.app.Activity screen, int id, String text) {
        EditText edit = (EditText) screen.findViewById(id);
        edit.setText(text);
        return edit;
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
