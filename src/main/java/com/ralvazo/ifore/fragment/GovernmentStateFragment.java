/*
 * Queries the status of a submission to one department: the user enters a query code and the code
 * shown in a verification image, and the result opens in another screen. Verification images are
 * fetched by one VerifyImageGetter that is kept and reused, and its session header and session go
 * along with the query. A rotating spinner covers each image fetch, and mVerifyLoading stops a
 * second fetch from starting while one is running. Replies arrive in handleMessage: success resets
 * the form and opens the result screen, and a failed query fetches a new image.
 */
package com.ralvazo.ifore.fragment;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.FindBackCheckCodeActivity;
import com.ralvazo.ifore.activity.GovernmentActivity;
import com.ralvazo.ifore.activity.GovernmentQueryRsultActivity;
import com.ralvazo.ifore.net.VerifyImageGetter;
import com.ralvazo.ifore.net.government.GovernmentQueryRequest;
import com.ralvazo.ifore.utils.URLUtils;
import com.ralvazo.ifore.utils.MessageWhats;

/**
 * 政府互动查询界面
 */

public class GovernmentStateFragment extends BaseFragment implements
    View.OnClickListener {
    private static String KEY_TYPE = "type";
    private GovernmentActivity.PageType mType;
    /** 显示加载验证码中的动画 */
    private ImageView mLoading;
    /**
     * Built on the first fetch and then reused; it spins mLoading until loadVerifyEnd cancels it.
     */
    private ValueAnimator mValueAnimator;
    /** 验证码图片 */
    private ImageView mIvVerifyCode;
    private EditText mEtVerifyCode;
    private EditText mEtQueryCode;
    /** 查询按钮 */
    private View mBtn;
    /**
     * True from the start of an image request until its reply, so taps during that time do not
     * start another request.
     */
    private boolean mVerifyLoading;
    /**
     * Holds the session that issued the current image; reset sets it to null so the next fetch
     * starts a new session.
     */
    private VerifyImageGetter mImageGetter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
        @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mType = GovernmentActivity.PageType.valueOf(getArguments().getInt(KEY_TYPE));
        return inflateAndSetupView(inflater, container, savedInstanceState,
            R.layout.fragment_government_state);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new image is fetched on each resume, since the earlier one may no longer match the
        // session.
        getVerify();
    }

    private View inflateAndSetupView(LayoutInflater inflater,
        ViewGroup container, Bundle savedInstanceState, int layoutResID) {
        View v = inflater.inflate(layoutResID, container, false);
        TextView tvForget = (TextView)v.findViewById(R.id.tv_forget_password);
        tvForget.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvForget.setOnClickListener(this);
        v.findViewById(R.id.iv_reset_verify_image).setOnClickListener(this);
        ImageView mIvLogo = (ImageView)v
            .findViewById(R.id.iv_government_title);
        TextView mTvLogo = (TextView)v.findViewById(R.id.tv_government_title);
        mLoading = (ImageView)v.findViewById(R.id.loading_verify);
        mIvVerifyCode = (ImageView)v.findViewById(R.id.img_verify);
        mEtVerifyCode = (EditText)v.findViewById(R.id.et_verify);
        mEtQueryCode = (EditText)v.findViewById(R.id.edi_government_state_code);
        mBtn = v.findViewById(R.id.btn_ok);
        mBtn.setOnClickListener(this);
        mIvVerifyCode.setOnClickListener(this);
        mIvLogo.setImageResource(mType.logo());
        mTvLogo.setText(mType.logoText());
        return v;
    }

    private void queryState() {
        String queryCode = mEtQueryCode.getText().toString().trim();
        String verifyCode = mEtVerifyCode.getText().toString().trim();
        // Checks run in order, and only the first failure is shown: empty query code, query code
        // over 10 characters, then empty verification code.
        if (TextUtils.isEmpty(queryCode)) {
            showMessage(getString(R.string.txt_government_hint_query_code)
                + "!");
        } else if (queryCode.length() > 10) {
            showMessage("请输入有效验证码!");
        } else if (TextUtils.isEmpty(verifyCode)) {
            showMessage(getString(R.string.txt_please_input_verify) + "!");
        } else {
            // Stays disabled until REQUEST_FINISH re-enables it, so the query cannot be sent
            // twice.
            mBtn.setEnabled(false);
            GovernmentQueryRequest request = new GovernmentQueryRequest(
                queryCode, verifyCode);
            // Both values come from the getter that fetched the image on screen, so the server can
            // match the typed code to it.
            request.setSessionIdInHeader(mImageGetter.getHeaderValue());
            request.setSession(mImageGetter.getSession());
            sendRequest(request);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.img_verify:
        case R.id.iv_reset_verify_image:
            getVerify();
            break;
        case R.id.btn_ok:
            queryState();
            break;
        case R.id.tv_forget_password:
            Intent intent = new Intent(getActivity(),
                FindBackCheckCodeActivity.class);
            intent.putExtra("title", mType.title());
            getActivity().startActivity(intent);
            break;
        default:
            break;
        }
    }

    public static GovernmentStateFragment newInstance(int type) {
        GovernmentStateFragment fragment = newInstance(
            GovernmentStateFragment.class, "状态查询");
        fragment.getArguments().putInt(KEY_TYPE, type);
        return fragment;
    }

    private void reset() {
        // The fields are cleared and the getter dropped before getVerify, which then makes a new
        // getter and fetches a fresh image.
        mBtn.setEnabled(true);
        mEtQueryCode.setText("");
        mEtVerifyCode.setText("");
        mVerifyLoading = false;
        mImageGetter = null;
        getVerify();
    }

    private void loadVerifyEnd(Bitmap verify) {
        // Only called after a fetch, so the animator already exists; a null bitmap just hides the
        // spinner and leaves the image hidden.
        mValueAnimator.cancel();
        mLoading.setVisibility(View.INVISIBLE);
        if (null != verify) {
            mIvVerifyCode.setVisibility(View.VISIBLE);
            mIvVerifyCode.setImageBitmap(verify);
        }
        mVerifyLoading = false;
    }

    private void getVerify() {
        if (mImageGetter == null) {
            mImageGetter = new VerifyImageGetter(URLUtils
                .getGovermentVerifyImageUrl(), "__SessionIdInHeader");
        }
        if (!mVerifyLoading) {
            if (mValueAnimator == null) {
                // Twelve steps of 30 degrees per 1.5 s make one full turn; with the interpolator
                // set to null the steps are spaced evenly, and the turn repeats until cancelled.
                mValueAnimator = ValueAnimator.ofInt(0, 12).setDuration(1500);
                mValueAnimator.setRepeatCount(Animation.INFINITE);
                mValueAnimator.setInterpolator(null);
                mValueAnimator
                    .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            final int index = (int)animation.getAnimatedValue();
                            mLoading.setRotation((int)(index * 30));
                        }
                    });
            }
            // The flag is set and the image hidden before the request is sent, so a reply cannot
            // arrive ahead of these changes.
            mVerifyLoading = true;
            mIvVerifyCode.setVisibility(View.INVISIBLE);
            mLoading.setVisibility(View.VISIBLE);
            mValueAnimator.start();
            sendRequest(mImageGetter);
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        // request end
        case MessageWhats.REQUEST_FINISH:
            // Runs after success and after failure, so the button never stays disabled.
            mBtn.setEnabled(true);
            break;
        // query succeeded
        case 1283:
            onQurey((String)msg.obj);
            break;
        // get verify image successed
        case 3842:
            loadVerifyEnd((Bitmap)msg.obj);
            break;
        // get verify image failed
        case MessageWhats.REQUEST_NETKORK_NOT_CONNCATION:
        // No network and a failed image fetch both end the spinner with no image; the user can tap
        // to try again.
        case 65282:
            loadVerifyEnd(null);
            break;
        // query failed
        case 62723:
            // A new image is requested before the message is shown, so the user types a fresh code
            // on the next try.
            getVerify();
            if (msg.obj == null) {
                showMessage("查询失败!");
            } else {
                showMessage((String)msg.obj);
            }
            break;
        default:
            break;
        }
    }

    private void onQurey(String result) {
        // reset runs first, so the form is empty and a new image is loading when the user comes
        // back from the result screen.
        reset();
        GovernmentQueryRsultActivity.startMe(getActivity(), mType.title(),
            result);
    }
}
