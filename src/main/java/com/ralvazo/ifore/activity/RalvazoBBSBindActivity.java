/*
 * Binds a forum account: the typed name and password are sent as a
 * RegistRalvazoBBSUserStep1Request. Replies arriving through handleMessage either confirm and
 * close the screen or show an error text. The registration link opens RalvazoBBSRegistActivity for
 * a result; when it returns result code 4109, the credentials and activation URL go to
 * RalvazoBBSActivateActivity and this screen closes. It also acts as the LoginDelegate of
 * RalvazoBBSLoginFragment.
 */
package com.ralvazo.ifore.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.application.OnDismissListener;
import com.ralvazo.ifore.fragment.RalvazoBBSLoginFragment;
import com.ralvazo.ifore.net.enorthbbs.RegistRalvazoBBSUserStep1Request;
import com.ralvazo.ifore.utils.UIKit;

public class RalvazoBBSBindActivity extends BaseActivity implements View.OnClickListener, RalvazoBBSLoginFragment.LoginDelegate {


    private EditText mEdiUserName;
    private EditText mEdiPassword;
    private Button mBtnBind;
    private TextView mTvRegist;
    private TextView tvTitle;

    private static final int ERROR_CODE_USRE_NOT_EXIST = -1;
    private static final int ERROR_CODE_WRONG_PASSWORD = -2;
    private static final int ERROR_CODE_SECURITY_PROBLEM = -3;
    private static final int ERROR_CODE_USRE_ALREADY_BIND = 2;
    private static final int ERROR_CODE_ALREADY_BIND_OTHER_USRE = -4;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_ralvazo_bbs_bind;
    }

    @Override
    protected void initView() {
        mEdiUserName = (EditText) findViewById(R.id.edi_bbs_bind_user_name);
        mEdiPassword = (EditText) findViewById(R.id.edi_bbs_bind_password);
        mBtnBind = (Button) findViewById(R.id.btn_bbs_bind_confirm);
        mBtnBind.setOnClickListener(this);
        mTvRegist = (TextView) findViewById(R.id.tv_bbs_bind_go_regist);
        mTvRegist.setOnClickListener(this);
        findViewById(R.id.title_bar_left_img).setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.title_bar_center_tv);
        tvTitle.setText("绑定论坛账号");
        UIKit.linkEditAndDel(mEdiUserName, findViewById(R.id.iv_del_username));
        UIKit.linkEditAndDel(mEdiPassword, findViewById(R.id.del_password));
    }

    @Override
    protected void loadLocalData() {
        // Prefills the user name from the optional userName extra; this needs initView to have
        // assigned mEdiUserName first.
        String userName = getIntent().getStringExtra("userName");
        if (!TextUtils.isEmpty(userName)) {
            mEdiUserName.setText(userName);
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // In this case the screen closes only once the message is dismissed, not right away.
            case 1538:
                showMessage("绑定成功", true, new OnDismissListener() {
                    @Override
                    public void onDismiss(View v) {
                        finish();
                    }
                });
                break;
            case 62978:
                // This case shows the String carried in msg.obj as the error text.
                showMessage((String) msg.obj);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode, not requestCode: goRegist sends 4109 as the request code,
        // and this branch runs only if the registration screen also returns 4109 as its result.
        switch (resultCode) {
            case 4109:
                String usrename = data.getStringExtra("username");
                final String password = data.getStringExtra("password");
                // Activation gets the URL plus the new credentials; this screen then finishes, so
                // going back from activation skips the bind form.
                RalvazoBBSActivateActivity.startMe(this, data.getStringExtra("activeUrl"), usrename, password);
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bbs_bind_confirm:
                goBind();
                break;
            case R.id.tv_bbs_bind_go_regist:
                goRegist();
                break;
            case R.id.title_bar_left_img:
                finish();
                break;
        }
    }

    private void goBind() {
        // Both fields are trimmed, so input made only of spaces counts as empty and is rejected
        // here without any request.
        String userName = mEdiUserName.getText().toString().trim();
        String password = mEdiPassword.getText().toString().trim();
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            RegistRalvazoBBSUserStep1Request registRalvazoBBSUserStep1Request = new RegistRalvazoBBSUserStep1Request(userName, password);
            sendRequest(registRalvazoBBSUserStep1Request);
        } else {
            showMessage("用户名/密码不能为空");
        }
    }

    @Override
    public void onLogin() {

    }

    @Override
    public void goRegist() {
        Intent intent = new Intent(this, RalvazoBBSRegistActivity.class);
        startActivityForResult(intent, 4109);
    }

    @Override
    public void setTitle(String title) {
        // This is the delegate's String overload and writes to the title bar view set in initView,
        // so it must not be called before that.
        tvTitle.setText(title);
    }
}
