package com.ralvazo.ifore.volunteer.activity;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.BaseActivity;
import com.ralvazo.ifore.application.OnDismissListener;
import com.ralvazo.ifore.bean.UserInfo;
import com.ralvazo.ifore.net.AppRequset;
import com.ralvazo.ifore.net.user.VolunteerBindQyRequest;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.volunteer.VolunteerKit;
import com.ralvazo.ifore.volunteer.bean.UnbindVolunteerResponse;
import com.ralvazo.ifore.volunteer.bean.VolunteerValidateBean;
import com.ralvazo.ifore.volunteer.bean.VolunteerValidateResponse;
import com.ralvazo.ifore.volunteer.net.VolunteerAddVolunteerRequest;
import com.ralvazo.ifore.volunteer.net.VolunteerLoginUserInfoRequest;
import com.ralvazo.ifore.volunteer.net.VolunteerRegistVolunteerRequest;
import com.ralvazo.ifore.volunteer.net.VolunteerUnbindVolunteerRequest;
import com.ralvazo.ifore.volunteer.net.VolunteerValidateRequest;

/**
 * 志愿者身份认证, the step before the platform. The real name and id number are validated first;
 * the answer picks the second step:
 * <ul>
 * <li>not a volunteer yet: a platform account is registered with a new password;</li>
 * <li>a volunteer without a platform account: the account is added with a new password;</li>
 * <li>a volunteer with an account: the account is bound with its password, after unbinding it from
 * another user when asked.</li>
 * </ul>
 * On success VolunteerKit learns the user is a volunteer, which completes a pending check.
 */
public class VolunteerCheckUserIdentityActivity extends BaseActivity implements View.OnClickListener {

    static final int MODE_VALIDATE = 0;
    static final int MODE_REGIST = 1;
    static final int MODE_ADD = 2;
    static final int MODE_BIND = 3;

    private int mMode = MODE_VALIDATE;

    private EditText mEtTrueName;
    private EditText mEtIdNumber;
    private Button mBtnValidate;
    private View mPasswordView;
    private TextView mTvTip;
    private EditText mEtPassword;
    private EditText mEtPasswordAgain;
    private Button mBtnConfirm;
    private TextView mTvUnbind;

    private String mTrueName;
    private String mIdNumber;
    private VolunteerValidateBean mValidate;
    private String mPassword;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_volunteer_check_user_identity;
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_bar_left_img).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_bar_center_tv)).setText(R.string.vol_title_check_identity);

        mEtTrueName = (EditText) findViewById(R.id.et_true_name);
        mEtIdNumber = (EditText) findViewById(R.id.et_id_number);
        mBtnValidate = (Button) findViewById(R.id.btn_validate);
        mPasswordView = findViewById(R.id.lilay_password);
        mTvTip = (TextView) findViewById(R.id.tv_identity_tip);
        mEtPassword = (EditText) findViewById(R.id.et_password);
        mEtPasswordAgain = (EditText) findViewById(R.id.et_password_again);
        mBtnConfirm = (Button) findViewById(R.id.btn_identity_confirm);
        mTvUnbind = (TextView) findViewById(R.id.tv_unbind);

        mBtnValidate.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
        mTvUnbind.setOnClickListener(this);
        setResult(RESULT_CANCELED);
    }

    @Override
    protected void loadLocalData() {
        if (VolunteerKit.volunteerState() == 1) {
            showMessage(getString(R.string.vol_identity_already), true, new OnDismissListener() {
                @Override
                public void onDismiss(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_img:
                onBackPressed();
                break;
            case R.id.btn_validate:
                clickValidate();
                break;
            case R.id.btn_identity_confirm:
                clickConfirm();
                break;
            case R.id.tv_unbind:
                clickUnbind();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back from the password step returns to the identity step.
        if (mMode != MODE_VALIDATE) {
            showMode(MODE_VALIDATE);
        } else {
            super.onBackPressed();
        }
    }

    private void clickValidate() {
        hideSoftInput();
        String trueName = mEtTrueName.getText().toString().trim();
        String idNumber = mEtIdNumber.getText().toString().trim();
        if (TextUtils.isEmpty(trueName)) {
            showMessage(getString(R.string.vol_identity_need_name));
        } else if (TextUtils.isEmpty(idNumber)) {
            showMessage(getString(R.string.vol_identity_need_id));
        } else {
            mTrueName = trueName;
            mIdNumber = idNumber;
            send(new VolunteerValidateRequest(idNumber, trueName));
        }
    }

    private void clickConfirm() {
        hideSoftInput();
        String password = mEtPassword.getText().toString();
        if (TextUtils.isEmpty(password)) {
            showMessage(getString(R.string.vol_identity_need_password));
            return;
        }
        // A new password is typed twice.
        if (mMode != MODE_BIND && !password.equals(mEtPasswordAgain.getText().toString())) {
            showMessage(getString(R.string.vol_identity_password_differ));
            return;
        }
        mPassword = password;
        if (mMode == MODE_REGIST) {
            UserInfo user = CommonUtils.getUser();
            // The platform account is named after the user id ("qy" + id).
            send(new VolunteerRegistVolunteerRequest(user.getUserId(), password, mTrueName,
                    mIdNumber, user.getMobile()));
        } else if (mMode == MODE_ADD) {
            send(new VolunteerAddVolunteerRequest(mIdNumber, mTrueName, password));
        } else if (mMode == MODE_BIND) {
            send(new VolunteerBindQyRequest(mValidate.getUserName(), mValidate.getVolunteerUser(),
                    password));
        }
    }

    private void clickUnbind() {
        hideSoftInput();
        String password = mEtPassword.getText().toString();
        if (TextUtils.isEmpty(password)) {
            showMessage(getString(R.string.vol_identity_need_password));
            return;
        }
        mPassword = password;
        send(new VolunteerUnbindVolunteerRequest(password, mIdNumber));
    }

    private void send(AppRequset request) {
        if (sendRequest(request)) {
            getSkin().showProgress(getString(R.string.vol_identity_sending));
        }
    }

    /**
     * The validation answer decides the second step.
     */
    private void onValidate(VolunteerValidateBean bean) {
        if (bean == null) {
            showMessage(getString(R.string.vol_identity_failed));
        } else if (bean.getIdValidate() != 1) {
            showMessage(TextUtils.isEmpty(bean.getIdValidateMsg())
                    ? getString(R.string.vol_identity_invalid) : bean.getIdValidateMsg());
        } else {
            mValidate = bean;
            if (bean.getIsVolunteer() != 1) {
                showMode(MODE_REGIST);
            } else if (bean.getVolunteerUser() <= 0) {
                showMode(MODE_ADD);
            } else {
                showMode(MODE_BIND);
            }
        }
    }

    private void showMode(int mode) {
        mMode = mode;
        boolean validate = mode == MODE_VALIDATE;
        mEtTrueName.setEnabled(validate);
        mEtIdNumber.setEnabled(validate);
        mBtnValidate.setVisibility(validate ? View.VISIBLE : View.GONE);
        mPasswordView.setVisibility(validate ? View.GONE : View.VISIBLE);
        mEtPassword.setText("");
        mEtPasswordAgain.setText("");
        mEtPasswordAgain.setVisibility(mode == MODE_BIND ? View.GONE : View.VISIBLE);
        mTvUnbind.setVisibility(mode == MODE_BIND ? View.VISIBLE : View.GONE);
        if (mode == MODE_REGIST) {
            mTvTip.setText(R.string.vol_identity_tip_regist);
        } else if (mode == MODE_ADD) {
            mTvTip.setText(R.string.vol_identity_tip_add);
        } else if (mode == MODE_BIND) {
            mTvTip.setText(getString(R.string.vol_identity_tip_bind, mValidate.getUserName()));
        }
    }

    /**
     * Asks the platform for the volunteer type, name and id number after an add or a bind.
     */
    private void requestUserInfo() {
        if (!sendRequest(new VolunteerLoginUserInfoRequest())) {
            onIdentityOk();
        }
    }

    private void onIdentityOk() {
        showMessage(getString(R.string.vol_identity_ok), true, new OnDismissListener() {
            @Override
            public void onDismiss(View v) {
                setResult(RESULT_OK);
                finish();
                // A pending volunteer check now completes and opens its page.
                VolunteerKit.onShouquan();
            }
        });
    }

    private void showError(Object msg) {
        showMessage(msg instanceof String && !TextUtils.isEmpty((String) msg) ? (String) msg
                : getString(R.string.vol_identity_failed));
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1817: // validated
                VolunteerValidateResponse response = (VolunteerValidateResponse) msg.obj;
                onValidate(response.getResult() == null ? null : response.getResult().getData());
                break;
            case 1835: // registered; the request has set the volunteer info
                onIdentityOk();
                break;
            case 1818: // added
            case 275: // bound
                requestUserInfo();
                break;
            case 1819: // unbound from the former user: bind it to this one
                UnbindVolunteerResponse unbind = (UnbindVolunteerResponse) msg.obj;
                String userName = unbind.getResult() == null || unbind.getResult().getData() == null
                        ? null : unbind.getResult().getData().getUsername();
                send(new VolunteerBindQyRequest(TextUtils.isEmpty(userName)
                        ? mValidate.getUserName() : userName, mValidate.getVolunteerUser(), mPassword));
                break;
            case 1810: // volunteer info kept by VolunteerKit
            case 63250:
                onIdentityOk();
                break;
            case 63257:
            case 63275:
            case 63258:
            case 63259:
            case 61715:
                showError(msg.obj);
                break;
            default:
                break;
        }
    }
}
