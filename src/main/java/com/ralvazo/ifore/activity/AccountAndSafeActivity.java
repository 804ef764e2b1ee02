/*
 * Shows the signed-in user's name and masked phone number, and sends taps to the password-change
 * or phone pages. The data comes from CommonUtils.getUser() on each loadLocalData call, so a
 * successful return from the bind-phone page reloads it. The password page and the bind page are
 * started for result with codes 4104 and 4118. onActivityResult matches those codes to either log
 * the user out or refresh the view.
 */
package com.ralvazo.ifore.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.bean.UserInfo;
import com.ralvazo.ifore.utils.CommonUtils;

public class AccountAndSafeActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvUserName;
    private TextView mTvUserPhone;

    /**
     * Extra key that tells BindPhoneActivity it was opened from this screen; turnBindPhonePage
     * sets it to true.
     */
    public static String IS_FROM_ACCOUNT_ACTIVITY = "isFromAccountAndSafeActivity";

    @Override
    protected int getContentLayout() {
        return R.layout.activity_account_and_safe;
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_bar_left_img).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_bar_center_tv)).setText("账号与安全");

        mTvUserName = (TextView) findViewById(R.id.tv_user_name);
        mTvUserPhone = (TextView) findViewById(R.id.tv_phone_number);

        findViewById(R.id.rl_reset_password).setOnClickListener(this);
        findViewById(R.id.rl_phone).setOnClickListener(this);
    }

    @Override
    protected void loadLocalData() {
        UserInfo user = CommonUtils.getUser();
        mTvUserName.setText(user.getUsername());

        String mobileStr;
        if (!TextUtils.isEmpty(user.getMobile())) {
            String mobile = user.getMobile();
            // Characters at indices 3 to 6 are replaced by four asterisks, so 13812345678 becomes
            // 138****5678.
            mobileStr = new StringBuilder(mobile).replace(3, 7, "****").toString().toString();
        } else {
            mobileStr = user.getMobile();
        }
        mTvUserPhone.setText(mobileStr);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_img:
                finish();
                break;
            case R.id.rl_reset_password:
                changePassword();
                break;
            case R.id.rl_phone:
                // The user is read again at tap time, so a number bound since the screen opened
                // leads to the show-number page instead of the bind page.
                if (TextUtils.isEmpty(CommonUtils.getUser().getMobile())) {
                    turnBindPhonePage();
                } else {
                    turnPhonePage();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results act; a cancelled password change or bind leaves the screen
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 4104:
                    // After a password change the session is cleared and other screens get the
                    // logout broadcast. The login page then opens with flag settingpsw, and this
                    // screen closes.
                    CommonUtils.logout();
                    sendBroadcast("com.ralvazo.ifore.ACTION_LOGOUT_OK");
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("flag", "settingpsw");
                    startActivity(intent);
                    finish();
                    break;
                case 4118:
                    loadLocalData();
                    break;
            }
        }
    }


    /**
     * 修改密码
     */
    private void changePassword() {
        UserInfo mUser = CommonUtils.getUser();
        // Accounts whose login mode is qq, weixin, weibo or ralvazoFourm, matched
        // case-insensitively, get no password page, so the tap does nothing.
        if ("qq".equalsIgnoreCase(mUser.getLoginMode())
                || "weixin".equalsIgnoreCase(mUser.getLoginMode())
                || "weibo".equalsIgnoreCase(mUser.getLoginMode())
                || "ralvazoFourm".equalsIgnoreCase(mUser.getLoginMode()))
            return;
        Intent intent = new Intent(this, ChangePasswordActivity.class);
        startActivityForResult(intent, 4104);
    }


    /**
     * 绑定手机号跳转
     */
    private void turnBindPhonePage() {
        Intent intent = new Intent(this, BindPhoneActivity.class);
        intent.putExtra(IS_FROM_ACCOUNT_ACTIVITY, true);
        startActivityForResult(intent, 4118);
    }


    /**
     * 已绑定手机号跳转
     */
    private void turnPhonePage() {
        Intent intent = new Intent(this, ShowPhoneNumberActivity.class);
        startActivity(intent);
    }

}
