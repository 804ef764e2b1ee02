/*
 * Collects a help or complaint form (name, mobile, email, complaint type, location, title, content
 * and images), loads an image captcha, requests an SMS code and submits everything in one request.
 * onCreateView binds the views and attaches an image grid child fragment. onResume loads the
 * captcha through a VerifyImageGetter, and that getter's session and header value are copied onto
 * the SMS and commit requests, so a captcha load must have started before either is sent. Network
 * outcomes arrive in handleMessage, and picker screens report back through onActivityResult. A
 * successful commit resets the form and opens the success screen.
 */
package com.ralvazo.ifore.fragment;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.GovernmentActivity.PageType;
import com.ralvazo.ifore.activity.GovernmentAreaSelectActivity;
import com.ralvazo.ifore.activity.GovernmentSuccessActivity;
import com.ralvazo.ifore.activity.GovernmnetStreetSelectActivity;
import com.ralvazo.ifore.activity.SelectBuWenMingTypeActivity;
import com.ralvazo.ifore.bean.government.CommitResultBean;
import com.ralvazo.ifore.net.VerifyImageGetter;
import com.ralvazo.ifore.net.government.GovernmentCommitBWMRequest;
import com.ralvazo.ifore.net.government.GovernmentSendSmsRequest;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.UIKit;
import com.ralvazo.ifore.utils.URLUtils;
import com.ralvazo.ifore.utils.MessageWhats;

/**
 * 求助投诉提交
 */
public class GovernmentQiuBangZhuCommitFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument key under which newInstance stores the int that onCreateView turns into a PageType.
     */
    public static final String KEY_TYPE = "type";
    /**
     * Used both to add the image grid child fragment and to find it again in getImageFragment, so
     * both must use the same tag.
     */
    public static final String TAG_ADDIMAGE_FRAGMENT = "AddImageGridFragment";

    /**
     * Maximum length, in characters, of the trimmed title that commit accepts.
     */
    public static final int MAX_TITLE = 100;
    /**
     * Trimmed content longer than this is rejected in commit before any request is built.
     */
    public static final int MAX_CONTENT = 2000;

    private ImageView mIvLogo;
    private TextView mTvLogo;

    private EditText mEtName;
    private EditText mEtMobile;
    private EditText mEtEmail;
    private EditText mEtTitle;
    private EditText mEtContent;
    private EditText mEtVerifyCode;

    private ImageView mLoading;
    private ImageView mIvVerifyCode;
    private ValueAnimator mValueAnimator;
    /**
     * True while a captcha request is running; getVerify returns early while it is set, and
     * loadVerifyEnd clears it.
     */
    private boolean mVerifyLoading;
    /**
     * Created lazily in getVerify and reused for every refresh. reset sets it to null so that the
     * next load builds a new getter.
     */
    private VerifyImageGetter mImageGetter;
    /**
     * Tells onResume to load a captcha. It starts true, becomes false once a bitmap arrives, and
     * reset sets it back to true.
     */
    private boolean mGetVerify = true;

    private TextView mTvMessageTypeName;
    /**
     * Filled from the 4119 picker result; commit refuses to submit while it is empty.
     */
    private String mTypeId;
    private EditText mEtCmsCode;
    private TextView mTvSendSms;

    private PageType mType;
    /**
     * mYes and mNo form a toggle in which one is enabled and the other disabled; commit sends
     * !mYes.isEnabled() as a boolean, which is true in the initial state.
     */
    private View mYes;
    private View mNo;
    private View mOk;

    /**
     * Start as empty strings so the TextUtils checks in commit and onClick see an empty value
     * rather than null before any picker returns.
     */
    private String mUserQu = "";
    private String mStreet = "";
    private String mAddrDetail = "";
    private ScrollView mSvContent;

    private TextView mTvArea;
    private TextView mTvStreet;
    /**
     * Set only from a non-empty 4120 result and passed to the commit request as is.
     */
    private String mArea;

    //倒计时的总时间是两分钟，2分钟后才可以发送第二次
    private CountDownTimer timer = new CountDownTimer(120 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Shows the remaining whole seconds; for example, 65400 ms left gives 65400 / 1000 =
            // 65.
            mTvSendSms.setText(getString(R.string.login_code_sendagain, millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // Restores the label and re-enables the button that sendSmsCode disabled.
            mTvSendSms.setText(R.string.txt_get_sms_code);
            mTvSendSms.setEnabled(true);
        }
    };

    /**
     * 获取实例
     *
     * @return 实例
     */
    public static GovernmentQiuBangZhuCommitFragment newInstance(String from, int type) {
        // The base factory must have attached an arguments Bundle, because the type is put into it
        // directly.
        GovernmentQiuBangZhuCommitFragment fragment = newInstance(GovernmentQiuBangZhuCommitFragment.class, from);
        fragment.getArguments().putInt(KEY_TYPE, type);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_government_commit_qbz, container, false);

        ImageView ivTip = (ImageView) v.findViewById(R.id.iv_commit_tip);
        mIvLogo = (ImageView) v.findViewById(R.id.iv_commit);
        mTvLogo = (TextView) v.findViewById(R.id.tv_commit_title);
        mEtName = (EditText) v.findViewById(R.id.et_name);
        mEtMobile = (EditText) v.findViewById(R.id.et_phone);
        mEtEmail = (EditText) v.findViewById(R.id.et_mail);
        mEtTitle = (EditText) v.findViewById(R.id.et_help_title);
        mEtContent = (EditText) v.findViewById(R.id.et_help_content);
        mEtVerifyCode = (EditText) v.findViewById(R.id.et_verify);
        mEtCmsCode = (EditText) v.findViewById(R.id.et_cms_code);
        mIvVerifyCode = (ImageView) v.findViewById(R.id.img_verify);
        mLoading = (ImageView) v.findViewById(R.id.loading_verify);
        mSvContent = (ScrollView) v.findViewById(R.id.sv_content);
        mTvMessageTypeName = (TextView) v.findViewById(R.id.tv_message_type);
        mTvSendSms = (TextView) v.findViewById(R.id.tv_send_sms_code);
        mYes = v.findViewById(R.id.lilay_yes);
        mNo = v.findViewById(R.id.lilay_no);
        mOk = v.findViewById(R.id.btn_ok);
        View selectDept = v.findViewById(R.id.select_message_type);

        // On re-creation the child fragment manager restores the image grid, so adding it again
        // would duplicate it; only the saved scroll offset is reapplied.
        if (savedInstanceState == null) {
            Fragment mImageFragment = AddImageGridFragment.newInstance(3);
            mImageFragment.getArguments().putInt("from_which_activity", 1);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.fralay_select_image, mImageFragment, TAG_ADDIMAGE_FRAGMENT)
                    .commit();
        } else {
            final int scrollY = savedInstanceState.getInt("scrollY");
            // The two nested posts delay scrollTo by two message-loop turns, giving the restored
            // views time to lay out; scrolling earlier could be clamped to a shorter content
            // height.
            mSvContent.post(new Runnable() {
                @Override
                public void run() {
                    mSvContent.post(new Runnable() {
                        @Override
                        public void run() {
                            mSvContent.scrollTo(0, scrollY);
                        }
                    });
                }
            });
        }
        // The page type chosen here supplies the logo, the title text, the department id for the
        // type picker, the success-screen title and the visibility of the public section.
        mType = PageType.valueOf(getArguments().getInt(KEY_TYPE));
        // This starting state matches what a tap on lilay_yes produces and what reset restores.
        mYes.setEnabled(false);
        mOk.setOnClickListener(this);
        mYes.setOnClickListener(this);
        mNo.setOnClickListener(this);
        mIvVerifyCode.setOnClickListener(this);
        selectDept.setOnClickListener(this);
        v.findViewById(R.id.iv_reset_verify_image).setOnClickListener(this);
        mTvSendSms.setOnClickListener(this);
        // Only the TAXTQ page type hides the lilay_public block.
        v.findViewById(R.id.lilay_public).setVisibility(mType == PageType.TAXTQ ? View.GONE : View.VISIBLE);


        // Keeps the tip image at a 646:531 width-to-height ratio of the screen width minus 40
        // display units; with a width of 1080 and getDisplaySize(40) returning 120, the height is
        // 960 * 531 / 646 = 789 after integer division.
        ivTip.getLayoutParams().height = ((getResources().getDisplayMetrics().widthPixels - UIKit.getDisplaySize(40)) * 531) / 646;
        //设置标题和图标
        mIvLogo.setImageResource(mType.logo());
        mTvLogo.setText(getString(mType.logoText()));
        //解决滚动父布局和edittext的事件拦截问题
        mEtContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On touch-down the direct parent is asked not to intercept, so dragging scrolls
                // the multi-line content field instead of the page; the request is released on up
                // or cancel.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                } else if (event.getAction() == MotionEvent.ACTION_UP ||
                        event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Returning false lets the EditText still handle the event itself.
                return false;
            }
        });

        //选择行政区
        v.findViewById(R.id.select_area).setOnClickListener(this);
        mTvArea = (TextView) v.findViewById(R.id.tv_area);
        v.findViewById(R.id.select_street).setOnClickListener(this);
        mTvStreet = (TextView) v.findViewById(R.id.tv_street);

        // Tapping the form background closes the soft keyboard.
        v.findViewById(R.id.ll_bg_qbz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIKit.hideSoftInputFromWindow(getActivity());
            }
        });
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The window uses pan while this page is visible and resize otherwise; the null check
        // covers calls made before the fragment is attached.
        if (getActivity() != null) {
            getActivity().getWindow().setSoftInputMode(isVisibleToUser ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN :
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when no captcha has arrived yet or after reset, so returning from a picker
        // keeps the current captcha and its session.
        if (mGetVerify) {
            getVerify();
        }
    }

    @Override
    public void onDestroy() {
        // Stops the countdown so that its callbacks no longer run after the fragment is destroyed.
        timer.cancel();
        super.onDestroy();
    }

    private AddImageGridFragment getImageFragment() {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(TAG_ADDIMAGE_FRAGMENT);
        // Returns null when the tag is missing or names another type; commit then passes null
        // images.
        fragment = fragment instanceof AddImageGridFragment ? (AddImageGridFragment) fragment : null;
        return (AddImageGridFragment) fragment;
    }

    /**
     * Runs after a successful commit. Dropping the getter and setting mGetVerify makes the next
     * onResume, when the user comes back from the success screen, load a fresh captcha and
     * session; a new empty image grid replaces the old one.
     */
    private void reset() {
        mImageGetter = null;
        mVerifyLoading = false;
        mGetVerify = true;
        mEtName.setText("");
        mEtMobile.setText("");
        mEtEmail.setText("");
        mEtTitle.setText("");
        mEtContent.setText("");
        mEtVerifyCode.setText("");
        mTvMessageTypeName.setText("");
        mTvArea.setText("");
        //清除验证码
        mEtCmsCode.setText("");
        //重置控件
        mYes.setEnabled(false);
        mNo.setEnabled(true);
        // Stopping the countdown and restoring the button allows a new SMS request at once.
        timer.cancel();
        mTvSendSms.setText(R.string.txt_get_sms_code);
        mTvSendSms.setEnabled(true);
        mTypeId = null;
        Fragment mImageFragment = AddImageGridFragment.newInstance(3);
        mImageFragment.getArguments().putInt("from_which_activity", 1);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fralay_select_image, mImageFragment, TAG_ADDIMAGE_FRAGMENT)
                .commit();
    }

    private void getVerify() {
        if (mImageGetter == null) {
            mImageGetter = new VerifyImageGetter(URLUtils.getGovermentVerifyImageUrl(), "__SessionIdInHeader");
        }
        // While a load is running, the method returns after the getter exists but before anything
        // starts, so repeated taps do not start parallel requests.
        if (mVerifyLoading) return;
        if (mValueAnimator == null) {

            // Steps 0 to 12 over 1.5 s with linear timing; each step rotates the spinner by 30
            // degrees, so one cycle is a full turn in discrete ticks (12 * 30 = 360).
            mValueAnimator = ValueAnimator.ofInt(0, 12).setDuration(1500);
            mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mValueAnimator.setInterpolator(null);
            mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int index = (int) animation.getAnimatedValue();
                    mLoading.setRotation(index * 30);
                }
            });
        }
        // Hides the old image and shows the spinner; loadVerifyEnd, called from handleMessage,
        // reverses this.
        mVerifyLoading = true;
        mIvVerifyCode.setVisibility(View.INVISIBLE);
        mLoading.setVisibility(View.VISIBLE);
        mValueAnimator.start();
        sendRequest(mImageGetter);
    }


    //检测提交时数据的合法性
    private void commit() {
        String name = mEtName.getText().toString().trim();
        String mobile = mEtMobile.getText().toString().trim();
        String email = mEtEmail.getText().toString().trim();
        String title = mEtTitle.getText().toString().trim();
        String content = mEtContent.getText().toString().trim();
        String verifyCode = mEtVerifyCode.getText().toString().trim();
        String smsCode = mEtCmsCode.getText().toString().trim();
        // The checks stop at the first failure and show a single message. The order is: name (at
        // most 10 characters), mobile, captcha, SMS code, email presence and format, type, street,
        // title and content.
        if (TextUtils.isEmpty(name)) {
            showMessage("请输入姓名！");
        } else if (name.length() > 10) {
            showMessage("您输入的姓名过长！");
        } else if (TextUtils.isEmpty(mobile)) {
            showMessage("请输入手机号码！");
        } else if (TextUtils.isEmpty(verifyCode)) {
            showMessage(getString(R.string.txt_please_input_verify) + "！");
        } else if (TextUtils.isEmpty(smsCode)) {
            showMessage(getString(R.string.txt_government_sms_code_empty));
        } else if (TextUtils.isEmpty(email)) {
            showMessage("请输入邮箱！");
        } else if (!CommonUtils.isEmail(email)) {
            showMessage("请输入有效的邮箱信息！");
        } else if (TextUtils.isEmpty(mTypeId)) {
            showMessage("选择投诉类型！");
        } else if (TextUtils.isEmpty(mStreet)) {
            showMessage("选择不文明行为发生地点！");
        } else if (TextUtils.isEmpty(title)) {
            showMessage("请输入标题！");
        } else if (title.length() > MAX_TITLE) {
            showMessage("您输入的标题过长！");
        } else if (TextUtils.isEmpty(content)) {
            showMessage("请输入内容！");
        } else if (content.length() > MAX_CONTENT) {
            showMessage(getString(R.string.txt_government_commit_conent_is_long));
        } else {
            // The request carries the grid's selected images, or null when the grid is missing,
            // and uses the same session values as the captcha and SMS requests.
            showProgress(getString(R.string.txt_sumbit_loading));
            AddImageGridFragment fragment = getImageFragment();
            GovernmentCommitBWMRequest request = new GovernmentCommitBWMRequest(name, mobile, email, title,
                    mTypeId, mArea, mUserQu, mStreet, mAddrDetail, content, verifyCode, !mYes.isEnabled(),
                    fragment == null ? null : fragment.getSelectImages(), smsCode);
            // Relies on getVerify having created mImageGetter.
            request.setSession(mImageGetter.getSession());
            request.setSessionIdInHeader(mImageGetter.getHeaderValue());
            sendRequest(request);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_reset_verify_image:
            case R.id.img_verify:
                //刷新验证码
                getVerify();
                break;
            case R.id.btn_ok:
                commit();
                break;
            case R.id.select_area://进入选择行政区页面
                GovernmentAreaSelectActivity.startPage(this);
                break;
            case R.id.ll_check_is_net:
                chooseIsNet();
                break;
            case R.id.tv_send_sms_code:
                sendSmsCode();
                break;
            // lilay_yes and lilay_no swap which of the pair is enabled; the enabled state of mYes
            // is what commit reads.
            case R.id.lilay_yes:
                mYes.setEnabled(false);
                mNo.setEnabled(true);
                break;
            case R.id.lilay_no:
                mYes.setEnabled(true);
                mNo.setEnabled(false);
                break;
            case R.id.select_message_type:
                // The request code 4119 is matched in onActivityResult to receive the chosen type.
                SelectBuWenMingTypeActivity.startMe(this, mType.deptId(), 4119);
                break;
            case R.id.select_street:
                // The street picker opens only when the online mode is off; if an area is already
                // known, the current area, street and detail are passed to prefill it.
                if (!isNet) {
                    if (!TextUtils.isEmpty(mUserQu)) {
                        GovernmnetStreetSelectActivity.startPage(this, mUserQu, mStreet, mAddrDetail);
                    } else {
                        GovernmnetStreetSelectActivity.startPage(this);
                    }
                }
                break;
        }
    }

    /**
     * Requires the phone number and the captcha text. Cancelling and then starting restarts the
     * 120 s countdown from full, and the disabled button blocks repeat taps until onFinish or a
     * failure message.
     */
    private void sendSmsCode() {
        String phone = mEtMobile.getText().toString().trim();
        String verifyCode = mEtVerifyCode.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showMessage("请输入手机号码");
        } else if (TextUtils.isEmpty(verifyCode)) {
            showMessage("请输入图形验证码");
        } else {
            mTvSendSms.setEnabled(false);
            timer.cancel();
            timer.start();
            GovernmentSendSmsRequest request = new GovernmentSendSmsRequest(phone, verifyCode);
            request.setSession(mImageGetter.getSession());
            request.setSessionIdInHeader(mImageGetter.getHeaderValue());
            sendRequest(request);
        }
    }

    /**
     * Toggled by chooseIsNet; while true, the street picker does not open.
     */
    private boolean isNet;

    private void chooseIsNet() {
        // Turning the mode on sets a fixed area label and clears street and detail; turning it off
        // clears the area and restores the hint but leaves street and detail unchanged.
        isNet = !isNet;
        if (isNet) {
            mUserQu = "网上销售";
            mStreet = "";
            mAddrDetail = "";
            mTvArea.setText(mUserQu);
        } else {
            mUserQu = "";
            mTvArea.setText("");
            mTvArea.setHint("事件发生地点");
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Both cases end captcha loading without a bitmap, so the image stays hidden and
            // mGetVerify stays true for a retry.
            case MessageWhats.REQUEST_NETKORK_NOT_CONNCATION:
            case 65282:
                loadVerifyEnd(null);
                break;
            // Shows the error text from msg.obj, or a generic commit-failure message when it is
            // empty.
            case 62726:
                String error = (String) msg.obj;
                if (TextUtils.isEmpty(error)) {
                    showMessage(getString(R.string.txt_commit_fail));
                } else {
                    showMessage(error);
                }
                break;
            // The payload is the captcha Bitmap.
            case 3842:
                Bitmap verify = (Bitmap) msg.obj;
                loadVerifyEnd(verify);
                break;
            // The payload is the commit result whose code is shown on the success screen.
            case 1286:
                CommitResultBean.CommitResult result = (CommitResultBean.CommitResult) msg.obj;
                commitSuccess(result);
                break;
            case 124168:
                // Shows the error, or a default text when it is null, then stops the countdown and
                // re-enables the SMS button so the user can retry.
                String errMsg = (String) msg.obj;
                if (errMsg == null) {
                    errMsg = "获取短信验证码失败";
                }
                showMessage(errMsg);
                timer.cancel();
                mTvSendSms.setText(R.string.txt_get_sms_code);
                mTvSendSms.setEnabled(true);
                break;
            default:
                break;
        }
    }

    private void loadVerifyEnd(Bitmap verify) {
        // Assumes getVerify created the animator. Only a non-null bitmap shows the image and
        // clears mGetVerify; after a null result a tap on the refresh icon or the next onResume
        // tries again.
        mValueAnimator.cancel();
        mLoading.setVisibility(View.INVISIBLE);
        if (verify != null) {
            mGetVerify = false;
            mIvVerifyCode.setVisibility(View.VISIBLE);
            mIvVerifyCode.setImageBitmap(verify);
        }
        mVerifyLoading = false;
    }


    private void commitSuccess(CommitResultBean.CommitResult result) {
        // Resetting before launching means the form is blank when the user returns.
        reset();
        GovernmentSuccessActivity.startMe(getActivity(), mType.title(), result.getCode());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back as "scrollY" in onCreateView when the view is re-created.
        outState.putInt("scrollY", mSvContent.getScrollY());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picker results change nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 4119) {
                String itemName = data.getStringExtra("name");
                mTvMessageTypeName.setText(itemName);
                mTypeId = data.getStringExtra("value");
            } else if (requestCode == 4120) {
                // An empty area is ignored, so an earlier selection is kept.
                String area = data.getStringExtra("area");
                if (!TextUtils.isEmpty(area)) {
                    mTvArea.setText("天津市-" + area);
                    mArea = area;
                }

            } else if (requestCode == 4121) {
                // All three values are stored even when they are empty. The label is built as
                // follows: area X, street Y and detail Z give "天津市-X-Y-Z"; a street of "暂不选择"
                // drops its segment and gives "天津市-X-Z"; an empty street gives "天津市-X" even when a
                // detail is set. The label is not changed when the area is empty.
                String area = data.getStringExtra("area");
                String street = data.getStringExtra("street");
                String detail = data.getStringExtra("detail");
                mUserQu = area;
                mStreet = street;
                mAddrDetail = detail;
                if (!TextUtils.isEmpty(mUserQu)) {
                    String common = "天津市-" + mUserQu;
                    if (TextUtils.isEmpty(mStreet)) {
                        mTvStreet.setText(common);
                    } else {
                        String temp = TextUtils.equals(mStreet, "暂不选择") ? common : common + "-" + mStreet;
                        if (!TextUtils.isEmpty(mAddrDetail)) {
                            mTvStreet.setText(temp + "-" + mAddrDetail);
                        } else {
                            mTvStreet.setText(temp);
                        }
                    }
                }

            }
        }
    }
}
