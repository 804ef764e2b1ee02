/*
 * Lets the user recover a query code by email. It shows a captcha image loaded through a
 * VerifyImageGetter, checks the email and captcha input, and submits a GovernmentForgetCodeRequest
 * that carries the getter's session values. Results of both requests come back to handleMessage as
 * message codes. A captcha result shows the image or just stops the spinner. A submit result
 * either opens the result screen or loads a new captcha and shows the error. The mVerifyLoading
 * flag keeps a single captcha load running at a time, and the spinner animator is shared by every
 * load.
 */
package com.ralvazo.ifore.activity;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.net.VerifyImageGetter;
import com.ralvazo.ifore.net.government.GovernmentForgetCodeRequest;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.URLUtils;
import com.ralvazo.ifore.utils.MessageWhats;

public class FindBackCheckCodeActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEditEmail;
    private EditText mEditVerify;
    private ImageView mLoading; // 加载动画
    private ImageView mIvVerifyCode;  // 验证码显示控件
    private ValueAnimator mValueAnimator;  // 加载动画帧
    private boolean mVerifyLoading;  // 验证码正在加载，此状态为true，加载结束为false

    private VerifyImageGetter mImageGetter;  // 获取验证码图片的对象

    @Override
    protected int getContentLayout() {
        return R.layout.activity_activity_find_back_check_code;
    }

    @Override
    protected void initView() {
        TextView textView = (TextView) findViewById(R.id.title_bar_center_tv);
        textView.setText(getIntent().getStringExtra("title"));
        findViewById(R.id.title_bar_left_img).setOnClickListener(this);
        findViewById(R.id.iv_reset_verify_image).setOnClickListener(this);

        findViewById(R.id.btn_ok).setOnClickListener(this);
        mEditEmail = (EditText) findViewById(R.id.edt_email_find_code);
        mEditVerify = (EditText) findViewById(R.id.et_verify);
        mLoading = (ImageView) findViewById(R.id.loading_verify);
        mIvVerifyCode = (ImageView) findViewById(R.id.img_verify);
        mIvVerifyCode.setOnClickListener(this);
        // First captcha load. getVerify uses mIvVerifyCode and mLoading, so this call must stay
        // after those lookups.
        getVerify();
    }

    @Override
    protected void loadLocalData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_bar_left_img:  // 返回按钮
                finish();
                break;

            case R.id.btn_ok:
                commit();
                break;

            // Tapping the captcha image and tapping the refresh icon both reload the captcha.
            case R.id.img_verify:
            case R.id.iv_reset_verify_image:
                getVerify();
                break;
        }
    }

    /**
     * Ends a captcha load. It stops and hides the spinner, and only a non-null bitmap makes the
     * image visible again. On failure the image stays invisible, as getVerify left it. Clearing
     * the flag lets the next tap start a new load. This runs only after getVerify has created the
     * animator.
     */
    private void loadVerifyEnd(Bitmap bitmap) {
        mValueAnimator.cancel();
        mLoading.setVisibility(View.INVISIBLE);
        if (bitmap != null) {
            mIvVerifyCode.setVisibility(View.VISIBLE);
            mIvVerifyCode.setImageBitmap(bitmap);
        }

        mVerifyLoading = false;
    }

    /**
     * 获取验证码
     */
    private void getVerify() {
        // The getter is created once and reused, so commit reads the session of the same getter
        // that loaded the shown image.
        if (mImageGetter == null) {
            mImageGetter = new VerifyImageGetter(URLUtils.getGovermentVerifyImageUrl(), "__SessionIdInHeader");
        }

        // Taps made while a load is running are ignored.
        if (!mVerifyLoading) {
            if (mValueAnimator == null) {
                // Counts from 0 to 12 linearly over 1500 ms and repeats forever. Each value is
                // turned into a rotation of value times 30 degrees, so the spinner steps in
                // 30-degree jumps (value 5 gives 150 degrees) and makes one full turn every 1.5 s.
                mValueAnimator = ValueAnimator.ofInt(0, 12).setDuration(1500);
                mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
                mValueAnimator.setInterpolator(null);
                mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int value = (int) valueAnimator.getAnimatedValue();
                        mLoading.setRotation(value * 30);
                    }
                });
            }

            mVerifyLoading = true;
            mIvVerifyCode.setVisibility(View.INVISIBLE);
            mLoading.setVisibility(View.VISIBLE);
            mValueAnimator.start();
            sendRequest(mImageGetter);

        }
    }

    /**
     * Checks in this order: email empty, email format, captcha empty. The first failure shows its
     * message and stops the submit.
     */
    private void commit() {
        String email = mEditEmail.getText().toString();
        String verify = mEditVerify.getText().toString();
        if (TextUtils.isEmpty(email)) {
            showMessage("请输入邮箱！");
            return;
        }

        if (!CommonUtils.isEmail(email)) {
            showMessage("请输入有效的邮箱信息！");
            return;
        }

        if (TextUtils.isEmpty(verify)) {
            showMessage("请输入验证码！");
            return;
        }

        GovernmentForgetCodeRequest request = new GovernmentForgetCodeRequest(email, verify);
        // Copies the session values of the getter that fetched the current captcha, so the
        // submission goes out under that captcha's session.
        request.setSessionIdInHeader(mImageGetter.getHeaderValue());
        request.setSession(mImageGetter.getSession());
        sendRequest(request);
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 3842:  // 获取验证码成功
                loadVerifyEnd((Bitmap) msg.obj);
                break;

            // A missing network connection and code 65282 both end the captcha load with no image.
            case MessageWhats.REQUEST_NETKORK_NOT_CONNCATION:
            case 65282:
                loadVerifyEnd(null);
                break;

            case 1284:
                // Opens the result screen with the title, the typed email and a flag. The flag is
                // false only when msg.obj exactly equals the no-match text.
                GovernmentForgetCodeResultActivity.startMe(this, getIntent().getStringExtra("title"), mEditEmail.getText().toString(), !TextUtils.equals("未发现与指定邮箱匹配的信息", (String) msg.obj));
                break;

            case 62724:  // 提交失败
                // Loads a new captcha before showing the error. When no message is attached, a
                // fixed text is shown instead.
                getVerify();
                if (msg.obj == null) {
                    showMessage("查询码找回失败");
                } else {
                    showMessage((String) msg.obj);
                }
                break;
        }
    }
}
