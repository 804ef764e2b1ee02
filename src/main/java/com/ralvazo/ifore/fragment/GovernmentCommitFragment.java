/*
 * Builds a message form whose layout, department handling and location fields depend on a page
 * type read from the fragment arguments, and submits it. onCreateView wires the views. onResume
 * then fetches a verification image through a getter whose session and header value the SMS and
 * commit requests copy, tying all three to one server session. Results arrive in handleMessage,
 * which stops the image spinner, shows errors, restores the SMS button, or on success clears the
 * form through reset and opens a success page. One two-minute countdown gates the SMS button and
 * is cancelled on reset, SMS failure and destroy.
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
import com.ralvazo.ifore.activity.GovernmentActivity;
import com.ralvazo.ifore.activity.GovernmentSuccessActivity;
import com.ralvazo.ifore.activity.GovernmnetStreetSelectActivity;
import com.ralvazo.ifore.activity.SelectDeptidActivity;
import com.ralvazo.ifore.bean.government.CommitResultBean;
import com.ralvazo.ifore.net.VerifyImageGetter;
import com.ralvazo.ifore.net.government.GovernmentCommitRequest;
import com.ralvazo.ifore.net.government.GovernmentSendSmsRequest;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.URLUtils;
import com.ralvazo.ifore.utils.MessageWhats;

/**
 * 类描述：市长信箱/微博问政
 */
public class GovernmentCommitFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Tag under which the image picker child is added; getImageFragment looks it up by this same
     * tag, so both uses must match.
     */
    public static final String TAG_ADDIMAGE_FRAGMENT = "AddImageGridFragment";
    public static final String KEY_TYPE = "type";
    /**
     * Upper bounds on trimmed title and content length, checked in commit; for example a
     * 101-character title is rejected with a message.
     */
    public static final int MAX_TITLE = 100;
    public static final int MAX_CONTENT = 2000;
    private VerifyImageGetter mImageGetter;
    /**
     * Stays true until an image actually arrives in loadVerifyEnd, so a failed load is retried on
     * the next onResume.
     */
    private boolean mGetVerify = true;
    /**
     * Department id sent with the commit: fixed from the page type for most types, set from the
     * picker result for the four selectable types; commit refuses an empty value.
     */
    private String mDeptId;
    private TextView mTvLogo, mTvDeptName;
    private ImageView mIvLogo;
    private GovernmentActivity.PageType mType;

    private EditText mEtName, mEtMobile, mEtEmail, mEtTitle, mEtContent, mEtVerifyCode, mEtCmsCode;
    private ImageView mIvVerifyCode, mLoading;
    /**
     * Created lazily on the first getVerify call and reused for later loads.
     */
    private ValueAnimator mValueAnimator;
    /**
     * Set while an image request is in flight so repeated taps on the image do not start a second
     * request.
     */
    private boolean mVerifyLoading;
    /**
     * mYes and mNo act as a two-way choice where the disabled view is the current choice; commit
     * sends !mYes.isEnabled(), so the initial state sends true.
     */
    private View mYes, mNo, mOk;
    private ScrollView mSvContent;

    /**
     * Stores the integer page type under KEY_TYPE, which onCreateView converts back with
     * PageType.valueOf, so a fragment created without this factory has no type to read.
     */
    public static GovernmentCommitFragment newInstance(String title, int type) {
        GovernmentCommitFragment fragment = BaseFragment.newInstance(GovernmentCommitFragment.class, title);
        fragment.getArguments().putInt(KEY_TYPE, type);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_government_commit, container, false);
        ImageView ivTip = (ImageView) v.findViewById(R.id.iv_commit_tip);
        mIvLogo = (ImageView) v.findViewById(R.id.iv_commit);
        mTvLogo = (TextView) v.findViewById(R.id.tv_commit_title);
        mEtName = (EditText)v.findViewById(R.id.et_name);
        mEtMobile = (EditText)v.findViewById(R.id.et_phone);
        mEtEmail = (EditText)v.findViewById(R.id.et_mail);
        mEtTitle = (EditText)v.findViewById(R.id.et_help_title);
        mEtContent = (EditText)v.findViewById(R.id.et_help_content);
        mEtVerifyCode = (EditText)v.findViewById(R.id.et_verify);
        mEtCmsCode = (EditText)v.findViewById(R.id.et_cms_code);
        mIvVerifyCode = (ImageView)v.findViewById(R.id.img_verify);
        mLoading = (ImageView)v.findViewById(R.id.loading_verify);
        mSvContent = (ScrollView) v.findViewById(R.id.sv_content);
        mTvDeptName = (TextView)v.findViewById(R.id.tv_dept);
        mTvSendSms = (TextView)v.findViewById(R.id.tv_send_sms_code);
        mYes = v.findViewById(R.id.lilay_yes);
        mNo = v.findViewById(R.id.lilay_no);
        mOk = v.findViewById(R.id.btn_ok);
        View selectDept = v.findViewById(R.id.select_dept);//所属相关部门
        // Only a first creation adds a new image picker; on recreation the child fragment manager
        // keeps the existing one and only the saved scroll offset is applied.
        if (savedInstanceState == null) {
            Fragment mImageFragment = AddImageGridFragment.newInstance(3);
            mImageFragment.getArguments().putInt("from_which_activity", 1) ;

            getChildFragmentManager().beginTransaction()
                    .replace(R.id.fralay_select_image, mImageFragment, TAG_ADDIMAGE_FRAGMENT)
                    .commit();
        } else {
            final int scrollY = savedInstanceState.getInt("scrollY");
            // The nested post defers the scroll by two passes of the UI message queue, giving the
            // restored layout time to be measured before scrolling to the saved offset.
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
        mType = GovernmentActivity.PageType.valueOf(getArguments().getInt(KEY_TYPE));
        // Starts with yes as the current choice, matching the state reset restores.
        mYes.setEnabled(false);
        mOk.setOnClickListener(this);
        mYes.setOnClickListener(this);
        mNo.setOnClickListener(this);
        mIvVerifyCode.setOnClickListener(this);
        selectDept.setOnClickListener(this);
        v.findViewById(R.id.iv_reset_verify_image).setOnClickListener(this);
        mTvArea = (TextView)v.findViewById(R.id.tv_street);//选择街道
        v.findViewById(R.id.select_area).setOnClickListener(this);
        mTvSendSms.setOnClickListener(this);
        /**选择是否网络*/
        v.findViewById(R.id.ll_check_is_net).setOnClickListener(this);
        mIvCheckNet = (ImageView)v.findViewById(R.id.iv_check_is_net);

        // Four types let the user pick a department and start with no id; all other types take
        // their fixed id from the page type and hide the picker.
        switch (mType) {
            case ZMLJL:
            case GGWHMXQ:
            case YHLJL:
            case LSBB:
                selectDept.setVisibility(View.VISIBLE);
                break;
            default:
                mDeptId = mType.deptId();
                selectDept.setVisibility(View.GONE);
                break;
        }
        // These three types hide both the no-location checkbox and the area row; every other type
        // keeps them and sets the checkbox label.
        switch (mType) {
            case XFWQ://消防网签的所属区和街道没有，重新布局
            case TAXTQ:
            case JDSF://提案选项没有
                v.findViewById(R.id.ll_check_is_net).setVisibility(View.GONE);
                v.findViewById(R.id.select_area).setVisibility(View.GONE);
                break;
            default:
                ((TextView) v.findViewById(R.id.tv_net_txt)).setText("无具体地点或仅咨询政策或办事流程，请勾选");
                break;
        }
        // TAXTQ hides the lilay_public row and gets a different tip drawable.
        v.findViewById(R.id.lilay_public).setVisibility(mType == GovernmentActivity.PageType.TAXTQ ? View.GONE : View.VISIBLE);
        ivTip.setBackgroundResource(mType == GovernmentActivity.PageType.TAXTQ ? R.drawable.canzheng : R.drawable.qingzhuyi);
        mIvLogo.setImageResource(mType.logo());
        mTvLogo.setText(getString(mType.logoText()));
        // While a finger is down on the content field the parent scroll view is told not to
        // intercept, so the multi-line field can scroll its own text; up or cancel hands scrolling
        // back, and returning false keeps normal text handling.
        mEtContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Pans the window while this page is visible and resizes otherwise; skipped when the
        // fragment is not attached.
        if (getActivity() != null) {
            getActivity().getWindow().setSoftInputMode(isVisibleToUser? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches only until an image has loaded; reset sets the flag again, so the next resume
        // loads a new image and session.
        if (mGetVerify) {
            getVerify();
        }
    }

    @Override
    public void onDestroy() {
        // Stops the countdown so onTick no longer writes to the SMS view after the fragment is
        // destroyed.
        timer.cancel();
        super.onDestroy();
    }

    private AddImageGridFragment getImageFragment() {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(TAG_ADDIMAGE_FRAGMENT);
        // Yields null when no child has the tag or it is of another type; commit then sends null
        // instead of a list of images.
        fragment = fragment instanceof AddImageGridFragment ? (AddImageGridFragment) fragment : null;
        return (AddImageGridFragment) fragment;
    }

    /**
     * Returns the form to its fresh state after a successful commit: clears inputs, the getter and
     * its session, the department for selectable types, and the countdown; it does not fetch a new
     * image itself.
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
        mTvDeptName.setText("");
        mEtCmsCode.setText("");
        mYes.setEnabled(false);
        mNo.setEnabled(true);
        switch (mType) {
            case ZMLJL:
            case GGWHMXQ:
            case YHLJL:
            case LSBB:
                mDeptId = null;
                break;
            default:
                mDeptId = mType.deptId();
                break;
        }
        //短信发送按钮的状态恢复初始
        timer.cancel();
        mTvSendSms.setText(R.string.txt_get_sms_code);
        mTvSendSms.setEnabled(true);

        // Replacing the picker with a new instance discards the previously selected images.
        Fragment mImageFragment = AddImageGridFragment.newInstance(3);
        mImageFragment.getArguments().putInt("from_which_activity", 1) ;

        getChildFragmentManager().beginTransaction()
                .replace(R.id.fralay_select_image, mImageFragment, TAG_ADDIMAGE_FRAGMENT)
                .commit();
    }

    /**
     * Creates the getter once and keeps it, since later requests read its session; each call then
     * shows the spinner, hides the old image and sends the request, whose result returns through
     * handleMessage to loadVerifyEnd.
     */
    private void getVerify() {
        if (mImageGetter == null) {
            mImageGetter = new VerifyImageGetter(URLUtils.getGovermentVerifyImageUrl(), "__SessionIdInHeader");
        }
        if (!mVerifyLoading) {
            if (mValueAnimator == null) {
                // Counts 0 to 12 over 1.5 s with linear timing (null interpolator) and rotates the
                // spinner 30 degrees per step, e.g. value 3 gives 90 degrees; 12 gives 360, which
                // looks the same as 0, so the repeat is seamless.
                mValueAnimator = ValueAnimator.ofInt(0, 12).setDuration(1500);
                mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
                mValueAnimator.setInterpolator(null);
                mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Integer index = (Integer) animation.getAnimatedValue();
                        mLoading.setRotation(index * 30);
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
     * Checks fields in a fixed order and shows only the first failing message: name (at most 10
     * characters), mobile, image code, SMS code, email and its format, department, then title and
     * content with their limits.
     */
    private void commit() {
        String name = mEtName.getText().toString().trim();
        String mobile = mEtMobile.getText().toString().trim();
        String email = mEtEmail.getText().toString().trim();
        String title = mEtTitle.getText().toString().trim();
        String content = mEtContent.getText().toString().trim();
        String verifyCode = mEtVerifyCode.getText().toString().trim();
        String smsCode = mEtCmsCode.getText().toString().trim();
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
        } else if(!CommonUtils.isEmail(email)){
            showMessage("请输入有效的邮箱信息！");
        } else if (TextUtils.isEmpty(mDeptId)) {
            showMessage(getString(R.string.txt_hint_plase_edit_dept) + "！");
        } else if (TextUtils.isEmpty(title)) {
            showMessage("请输入标题！");
        } else if (title.length() > MAX_TITLE) {
            showMessage("您输入的标题过长！");
        } else if (TextUtils.isEmpty(content)) {
            showMessage("请输入内容！");
        } else if (content.length() > MAX_CONTENT) {
            showMessage(getString(R.string.txt_government_commit_conent_is_long));
        } else {
            showProgress(getString(R.string.txt_sumbit_loading));
            AddImageGridFragment fragment = getImageFragment();
            // Location strings are empty until chosen, or the placeholder set by the no-location
            // checkbox; the public flag is true while yes is the current choice.
            GovernmentCommitRequest request = new GovernmentCommitRequest(name, mobile, email,mUserQu,mStreet,mAddrDetail, mDeptId, title, content, verifyCode, !mYes.isEnabled(), fragment == null ? null : fragment.getSelectImages(), smsCode);
            // Reuses the session of the verification image so the server can match the typed image
            // code.
            request.setSession(mImageGetter.getSession());
            request.setSessionIdInHeader(mImageGetter.getHeaderValue());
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
                commit();
                break;
            case R.id.select_area:
                // The area picker opens only while no-location is unchecked; once an area is
                // chosen the current values are passed in to prefill it.
                if(!isNet) {
                    if (!TextUtils.isEmpty(mUserQu)) {//如果已经选择过了
                        //打开选择页面，传递进去
                        GovernmnetStreetSelectActivity.startPage(this, mUserQu, mStreet, mAddrDetail);
                    } else {
                        GovernmnetStreetSelectActivity.startPage(this);
                    }
                }
                break;
            case R.id.ll_check_is_net:
                chooseIsNet();
                break;
            case R.id.tv_send_sms_code:
                sendSmsCode();
                break;
            case R.id.select_dept:
                // Request code 4107 is matched in onActivityResult, which stores the returned
                // department name and id.
                SelectDeptidActivity.startMe(this, mType.deptId(), 4107);
                break;
            // Tapping one option makes it the disabled, current choice and re-enables the other.
            case R.id.lilay_yes:
                mYes.setEnabled(false);
                mNo.setEnabled(true);
                break;
            case R.id.lilay_no:
                mYes.setEnabled(true);
                mNo.setEnabled(false);
                break;
        }
    }

    /** 发送短信验证码 */
    private void sendSmsCode(){
        // Requires the mobile and the image code; the button is disabled and the countdown
        // restarted before sending, so it stays disabled until onFinish or the SMS failure
        // handler.
        String mobile = mEtMobile.getText().toString().trim();
        String verifyCode = mEtVerifyCode.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            showMessage("请输入手机号码");
        } else if (TextUtils.isEmpty(verifyCode)) {
            showMessage("请输入图形验证码");
        } else {
            mTvSendSms.setEnabled(false);
            timer.cancel();
            timer.start();
            GovernmentSendSmsRequest request = new GovernmentSendSmsRequest(mobile,verifyCode);
            request.setSession(mImageGetter.getSession());
            request.setSessionIdInHeader(mImageGetter.getHeaderValue());
            sendRequest(request);
        }
    }

    private TextView mTvSendSms;//获取验证码

    /**
     * Counts down 120 s in 1 s ticks, showing remaining whole seconds, e.g. 65000 ms left shows
     * 65; onFinish re-enables the button.
     */
    private CountDownTimer timer = new CountDownTimer(120000, 1000) {

        public void onTick(long millisUntilFinished) {
            mTvSendSms.setText(getString(R.string.login_code_sendagain,millisUntilFinished / 1000));
        }

        public void onFinish() {
            mTvSendSms.setText(R.string.txt_get_sms_code);
            mTvSendSms.setEnabled(true);
        }
    };

    private TextView mTvArea;
    /**
     * Location parts sent with the commit; empty until set by the area picker or the no-location
     * checkbox.
     */
    private String mUserQu = "",mStreet = "",mAddrDetail = "";//选择的街道内容
    /**
     * Tracks the no-location checkbox; while true the area picker does not open.
     */
    private boolean isNet;
    private ImageView mIvCheckNet;


    /**选择是否网络*/
    private void chooseIsNet(){
        // Checking sets the area to a placeholder and clears street and detail; unchecking clears
        // only the area and its label and restores the hint.
        isNet = !isNet;
        if(isNet){
            mUserQu = "无";
            mStreet = "";
            mAddrDetail = "";
            mTvArea.setText(mUserQu);
        } else{
            mUserQu = "";
            mTvArea.setText("");
            mTvArea.setHint("事件发生地点");
        }
        mIvCheckNet.setBackgroundResource(isNet?R.drawable.icon_check_box_red_on:R.drawable.icon_check_box_red_off);
    }

    @Override
    protected void handleMessage(Message msg) {
        // The base class handles the message first; the cases below only update this form.
        super.handleMessage(msg);
        switch (msg.what) {
            case 3842:// 验证码图片获取成功
                loadVerifyEnd((Bitmap) msg.obj);
                break;
            case MessageWhats.REQUEST_NETKORK_NOT_CONNCATION:// 验证码图片获取失败
            // Both failure cases pass null, which stops the spinner, leaves the image hidden and
            // keeps mGetVerify true, so the image is fetched again on the next resume.
            case 65282:// 网络请求失败
                loadVerifyEnd(null);
                break;
            case 1282:// 提交成功
                commitSuccess((CommitResultBean.CommitResult) msg.obj);
                break;
            case 62722:// 提交失败
                String error = (String) msg.obj;
                // Falls back to a generic failure text when the request gives no message.
                if (TextUtils.isEmpty(error)) {
                    showMessage(getString(R.string.txt_commit_fail));
                } else showMessage(error);
                break;
            // Cancels the countdown and re-enables the button so the user can request a new SMS
            // code at once.
            case 124168:{// 短信验证码发送失败
                String errMsg = (String) msg.obj;
                if (errMsg == null)

                    errMsg = "获取短信验证码失败";
                showMessage(errMsg);
                //取消倒计时
                timer.cancel();
                mTvSendSms.setText(R.string.txt_get_sms_code);
                mTvSendSms.setEnabled(true);
            }
                break;
        }
    }

    private void loadVerifyEnd(Bitmap verify) {
        // Stops the spinner in every case; only a non-null bitmap is shown and marks the image as
        // loaded.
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
        // Resets before opening the success page so the form is blank on return; the result's code
        // is passed to that page.
        reset();
        GovernmentSuccessActivity.startMe(getActivity(), mType.title(), result.getCode());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onCreateView can scroll back to this offset after recreation.
        outState.putInt("scrollY", mSvContent.getScrollY());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, and data is read without a null check.
        if (resultCode == Activity.RESULT_OK) {      // 正常返回，可以获取值
            switch (requestCode) {
                case 4107:// 选择部门
                    mTvDeptName.setText(data.getStringExtra("deptname"));
                    mDeptId = data.getStringExtra("deptid");
                    break;
            }

            // Builds the location label, e.g. area A, street B, detail C gives "天津市-A-B-C"; street
            // "暂不选择" is skipped, giving "天津市-A-C"; an empty street drops the detail too, giving
            // "天津市-A". The fields are stored even when the area is empty, but the label then stays
            // unchanged.
            switch (requestCode) {
                case 4121:// 选择街道
                {
                    if (requestCode == 4121) {
                        String area = data.getStringExtra("area");
                        String street = data.getStringExtra("street");
                        String detail = data.getStringExtra("detail");
                        mUserQu = area;
                        mStreet = street;
                        mAddrDetail = detail;
                        //先判断area有不有值，没有不处理
                        if(!TextUtils.isEmpty(mUserQu)){
                            String allContent = "天津市-"+mUserQu;
                            if(!TextUtils.isEmpty(mStreet)){
                                if(!TextUtils.equals(mStreet,"暂不选择")){
                                    allContent += "-"+mStreet;
                                }

                                if(!TextUtils.isEmpty(mAddrDetail)){
                                    allContent += "-"+mAddrDetail;
                                }
                            }
                            mTvArea.setText(allContent);
                        }
                    }
                    break;
                }
            }
        }
    }


}
