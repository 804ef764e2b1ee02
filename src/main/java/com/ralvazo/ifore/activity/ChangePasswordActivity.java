/*
 * Lets the signed-in user change the password. The form shows the account's mobile, checks the
 * three password fields locally and sends a SettingPasswordRequest. Its outcome arrives in
 * handleMessage, where one code returns RESULT_OK and closes the screen and another shows a
 * failure message.
 */
package com.ralvazo.ifore.activity;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.bean.UserInfo;
import com.ralvazo.ifore.net.user.SettingPasswordRequest;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.UIKit;

/**
 * 修改密码
 */

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener{

    private EditText mEtOldPsw;
    private EditText mEtNewPsw;
    private EditText mEtRepeatPsw;
    private View     mBtnOk;
    private TextView mTvError;
    @Override
    protected int getContentLayout() {
        return R.layout.activity_change_password;
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_bar_left_img).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_bar_center_tv)).setText(R.string.txt_change_password);

        TextView tvMobile = (TextView) findViewById(R.id.tv_mobile);

        // getUser's result is dereferenced at once, so this screen needs a stored user.
        UserInfo user = CommonUtils.getUser();

        tvMobile.setText(user.getMobile());
        mEtOldPsw = (EditText) findViewById(R.id.et_old_pwd);
        mEtNewPsw = (EditText) findViewById(R.id.et_new_pwd);
        mEtRepeatPsw = (EditText) findViewById(R.id.et_repeat_pwd);
        mBtnOk = findViewById(R.id.btn_ok);
        mTvError = (TextView) findViewById(R.id.tv_error);

        UIKit.linkEditAndDel(mEtOldPsw, findViewById(R.id.iv_del_old_psw));
        UIKit.linkEditAndDel(mEtNewPsw, findViewById(R.id.iv_del_new_psw));
        UIKit.linkEditAndDel(mEtRepeatPsw, findViewById(R.id.iv_del_repeat_psw));

        mBtnOk.setOnClickListener(this);
    }

    @Override
    protected void loadLocalData() {

    }


    private void changePassword() {
        String oldPsw = mEtOldPsw.getText().toString();
        String newPsw = mEtNewPsw.getText().toString();
        String repeatPsw = mEtRepeatPsw.getText().toString();

        // Only the first failing check is reported and focused. The old password only has to be
        // non-empty. The new one must be 6 to 20 characters inclusive, so 5 fails and 20 passes.
        // The repeat must match exactly, case and spaces included, since nothing is trimmed.
        if (TextUtils.isEmpty(oldPsw)) {
            mTvError.setText(R.string.txt_old_psw_empty);
            mEtOldPsw.requestFocus();
        } else if (newPsw.length() < 6 || newPsw.length() > 20) {
            mTvError.setText(R.string.txt_new_psw_invalid);
            mEtNewPsw.requestFocus();
        }  else if (!TextUtils.equals(newPsw, repeatPsw)) {
            mTvError.setText(R.string.txt_repeat_psw_not_same);
            mEtRepeatPsw.requestFocus();
        } else {
            mTvError.setText("");

            mSkin.showProgress(getString(R.string.txt_loading));
            SettingPasswordRequest request = new SettingPasswordRequest(oldPsw, newPsw);
            sendRequest(request);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:{
                changePassword();
                break;
            }
            case R.id.title_bar_left_img:
                finish();
                break;

        }
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            // On code 269 the caller receives RESULT_OK before the screen closes.
            case 269: {
                setResult(RESULT_OK);
                finish();
                break;
            }
            case 61709: {
                // A positive arg1 is used as a string resource id for the message; zero or less
                // falls back to the generic failure text.
                if (msg.arg1 > 0 ) {
                    showMessage(getString(msg.arg1));
                } else {
                    showMessage(getString(R.string.txt_setting_psw_fail));
                }
                break;
            }
        }
    }
}
