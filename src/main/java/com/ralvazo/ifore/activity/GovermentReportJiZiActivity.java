/*
 * Form for reporting illegal fundraising. It collects a name, phone, case name, location, details
 * text, images from an AddImageGridFragment and a captcha. The location comes either from a
 * street-selection screen or from the online-sales checkbox. Text watchers and location changes
 * call checkAllMustInput to enable the submit button. commit checks the input again and sends a
 * GovernmentReportJizReRequest with the captcha getter's session values. handleMessage sends
 * captcha results to loadVerifyEnd and submit results to commitSuccess, or reloads the captcha on
 * failure. onResume keeps loading the captcha until one image has been shown.
 */
package com.ralvazo.ifore.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.application.OnDismissListener;
import com.ralvazo.ifore.fragment.AddImageGridFragment;
import com.ralvazo.ifore.net.VerifyImageGetter;
import com.ralvazo.ifore.net.government.GovernmentReportJizReRequest;
import com.ralvazo.ifore.utils.UIKit;
import com.ralvazo.ifore.utils.URLUtils;

import java.util.ArrayList;
import com.ralvazo.ifore.utils.MessageWhats;

public class GovermentReportJiZiActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    /**
     * Upper limit on the length of the trimmed details text, checked in commit. Longer text is
     * rejected with a string-resource message.
     */
    public static final int MAX_CONTENT = 2000;
    private EditText mEditName;
    private EditText mEditPhone;
    private ImageView mIvCheckNet;
    /**
     * True while the online-sales checkbox is ticked. While it is true, tapping the location row
     * does nothing.
     */
    private boolean isNet;
    private TextView mTvArea;
    private EditText mEditReportName;
    private EditText mEditContent;
    private EditText mEtVerifyCode;
    private ImageView mIvVerifyCode;  // 验证码显示控件
    private ArrayList<String> mImgs;
    private ValueAnimator mValueAnimator;  // 加载动画帧
    /**
     * Stays true until a captcha bitmap is actually displayed, so every onResume retries the load.
     * After that, coming back to the screen keeps the same captcha.
     */
    private boolean mGetVerify = true;
    private boolean mVerifyLoading;  // 验证码正在加载，此状态为true，加载结束为false
    private ImageView mLoading; // 加载动画
    private VerifyImageGetter mImageGetter;  // 获取验证码图片的对象
    /**
     * Holds the district from the picker, or the online-sales text. checkAllMustInput treats it as
     * a required field.
     */
    private String mUserQu;
    /**
     * Street and detail address as returned by the picker. Both are cleared when online sales is
     * chosen.
     */
    private String mStreet;
    private String mAddrDetail;
    private String mStrVerify;
    private Button mBtnCommit;


    /**
     * Starts the form with no extras.
     */
    public static void startMe(Context context) {
        Intent i = new Intent();
        i.setClass(context, GovermentReportJiZiActivity.class);
        context.startActivity(i);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first captcha load happens here, since initView does not call getVerify.
        if(mGetVerify){
            getVerify();
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_report_jizi;
    }

    @Override
    protected void initView() {
        TextView textView = (TextView) findViewById(R.id.title_bar_center_tv);
        textView.setText("非法集资有奖举报");
        findViewById(R.id.title_bar_left_img).setOnClickListener(this);

        ImageView mIVTopImg = (ImageView) findViewById(R.id.iv_icon_report_jizi);
        ViewGroup.LayoutParams lp = mIVTopImg.getLayoutParams();
        // Keeps a 750:382 aspect ratio on the width minus UIKit.getDisplaySize(40.0F). The
        // multiply comes before the integer divide to keep precision. For example, a width of 1080
        // and an inset of 120 give 960 * 382 / 750 = 488.
        lp.height = (getResources().getDisplayMetrics().widthPixels - UIKit.getDisplaySize(40.0F)) * 382 / 750;
        mIVTopImg.setLayoutParams(lp);

        ImageView mIVTips = (ImageView) findViewById(R.id.iv_commit_tip);
        // Same approach with a 634:340 ratio. The height is written into the existing params,
        // which are then set back so the view lays out again.
        mIVTips.getLayoutParams().height = (getResources().getDisplayMetrics().widthPixels - UIKit.getDisplaySize(40.0F)) * 340 / 634;
        lp = mIVTips.getLayoutParams();
        mIVTips.setLayoutParams(lp);
        findViewById(R.id.tv_explain_detail).setOnClickListener(this);

        mEditName = (EditText) findViewById(R.id.et_name);
        mEditName.addTextChangedListener(this);

        mEditPhone = (EditText) findViewById(R.id.et_phone);
        mEditPhone.addTextChangedListener(this);

        mEditReportName = (EditText) findViewById(R.id.et_report_name);
        mEditReportName.addTextChangedListener(this);

        mTvArea = (TextView) findViewById(R.id.tv_street);
        findViewById(R.id.select_area).setOnClickListener(this);

        mEditContent = (EditText) findViewById(R.id.et_help_content);

        //提交所需图片区域的处理
        Fragment mImageFragment = AddImageGridFragment.newInstance(3);
        // This depends on newInstance having attached an arguments Bundle, because getArguments()
        // must not be null here.
        mImageFragment.getArguments().putInt("from_which_activity", 1);  // 标识从那个活动跳转
        getSupportFragmentManager().beginTransaction().replace(R.id.fralay_select_image, mImageFragment, "AddImageGridFragment").commit();

        mEtVerifyCode = (EditText) findViewById(R.id.et_verify);
        mEtVerifyCode.addTextChangedListener(this);
        mIvVerifyCode = (ImageView) findViewById(R.id.img_verify);
        findViewById(R.id.iv_reset_verify_image).setOnClickListener(this);
        mLoading = (ImageView) findViewById(R.id.loading_verify);

        mBtnCommit = (Button) findViewById(R.id.btn_ok);
        mBtnCommit.setOnClickListener(this);
        // The button starts disabled, and only checkAllMustInput turns it on.
        mBtnCommit.setEnabled(false);

        findViewById(R.id.ll_check_is_net).setOnClickListener(this);
        mIvCheckNet = (ImageView) findViewById(R.id.iv_check_is_net);

    }

    /**
     * Clears the form fields and restores their hints. Dropping the getter makes the next
     * getVerify create a new one with a new session. Setting mGetVerify makes onResume reload the
     * captcha. A new image fragment replaces the old one under the same tag.
     */
    private void reset() {
        mImageGetter = null;
        mVerifyLoading = false;
        mGetVerify = true;
        mEditName.setText("");
        mEditPhone.setText("");
        mEditContent.setText("");
        mEtVerifyCode.setText("");
        mTvArea.setText("");
        mEditName.setHint("请输入您的姓名");
        mEditPhone.setHint("请输入您的联系方式");
        mEditContent.setText("举报详情（请填写相关企业、个人姓名、联系方式、相关产品名称、具体集资过程等情况，不超过500）");
        mEtVerifyCode.setHint("请输入验证码");
        mTvArea.setHint("事件发生地点");
         //提交所需图片区域的处理
        Fragment mImageFragment = AddImageGridFragment.newInstance(3);
        mImageFragment.getArguments().putInt("from_which_activity", 1);  // 标识从那个活动跳转
        getSupportFragmentManager().beginTransaction().replace(R.id.fralay_select_image, mImageFragment, "AddImageGridFragment").commit();
    }

    /**
     * 获取验证码
     */
    private void getVerify() {

        // Same captcha flow as the email-recovery screen. The getter is reused until reset clears
        // it, and commit reads its session.
        if (mImageGetter == null) {
            mImageGetter = new VerifyImageGetter(URLUtils.getGovermentVerifyImageUrl(), "__SessionIdInHeader");
        }

        if (!mVerifyLoading) {
            if (mValueAnimator == null) {
                // The spinner makes 12 steps of 30 degrees over 1500 ms, linear and repeating, so
                // it completes one turn per cycle.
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

    @Override
    protected void loadLocalData() {

    }

    /**
     * Trims every input, then checks in order: name empty, name over 10 characters, mobile empty,
     * details empty, details over MAX_CONTENT, captcha empty. Case name and location are not
     * checked here. The submit button only becomes enabled through checkAllMustInput, which does
     * require them.
     */
    private void commit() {
        String name = mEditName.getText().toString().trim();
        String mobile = mEditPhone.getText().toString().trim();
        String caseName = mEditReportName.getText().toString().trim();
        String content = mEditContent.getText().toString().trim();
        String mStrVerify = mEtVerifyCode.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showMessage("请输入姓名！");
            return;
        }

        if (name.length() > 10) {
            showMessage("您输入的姓名过长！");
            return;
        }

        if (TextUtils.isEmpty(mobile)) {
            showMessage("请输入手机号码！");
            return;
        }

        if (TextUtils.isEmpty(content)) {
            showMessage("请输入内容！");
            return;
        }
        if (content.length() > MAX_CONTENT) {
            showMessage(getString(R.string.txt_government_commit_conent_is_long));
            return;
        }
        if (TextUtils.isEmpty(mStrVerify)) {
            showMessage(getString(R.string.txt_please_input_verify) + "！");
            return;
        }
        mSkin.showProgress(this.getString(R.string.txt_sumbit_loading));
        AddImageGridFragment imageFragment = getImageFragment();
        // Blank strings fill three of the request's positions. The location fields come from the
        // picker or from the online-sales choice, and the images come from the grid fragment found
        // by tag.
        GovernmentReportJizReRequest r = new GovernmentReportJizReRequest(name, "", "", mobile, "", caseName, mUserQu, mStreet, mAddrDetail, imageFragment.getSelectImages(), content, mStrVerify);
        r.setSession(mImageGetter.getSession());
        r.setSessionIdInHeader(mImageGetter.getHeaderValue());
        sendRequest(r);


    }


    /**
     * Returns null when no fragment is stored under the tag or the stored one is a different type.
     */
    private AddImageGridFragment getImageFragment() {
        AddImageGridFragment imageFragment = null;
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("AddImageGridFragment");
        if (fragment != null && fragment instanceof AddImageGridFragment) {
            imageFragment = (AddImageGridFragment) fragment;
        }
        return imageFragment;
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 3842:  // 获取验证码成功
                loadVerifyEnd((Bitmap) msg.obj);
                break;

            case MessageWhats.REQUEST_NETKORK_NOT_CONNCATION:
            case 65282:
                loadVerifyEnd(null);
                break;

            case 62727:
                // Code 62727 leads to the success dialog.
                commitSuccess();
                break;
            case 124167:
                // A failed submit loads a new captcha, then shows the server text or a
                // string-resource fallback when no text is attached.
                getVerify();
                String errorMsg = (String) msg.obj;
                if (!TextUtils.isEmpty(errorMsg)) {
                    showMessage(errorMsg);
                } else {
                    showMessage(getString(R.string.txt_commit_fail));
                }
                break;
        }
    }

    private void commitSuccess() {
        // The activity finishes when the success dialog is dismissed.
        showMessage("提交成功！", true, new OnDismissListener() {
            @Override
            public void onDismiss(View v) {
                finish();
            }
        });
    }

    /**
     * Unlike the email-recovery screen, a shown bitmap here also clears mGetVerify, which stops
     * onResume from reloading.
     */
    private void loadVerifyEnd(Bitmap bitmap) {
        mValueAnimator.cancel();
        mLoading.setVisibility(View.INVISIBLE);
        if (bitmap != null) {
            mGetVerify = false;
            mIvVerifyCode.setVisibility(View.VISIBLE);
            mIvVerifyCode.setImageBitmap(bitmap);
        }

        mVerifyLoading = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_img:
                finish();
                break;
            case R.id.iv_reset_verify_image:
                getVerify();
                break;
            case R.id.btn_ok:
                commit();
                break;
            case R.id.tv_explain_detail:
                Intent intent = new Intent();
                intent.setClass(this, AgreementActivity.class);
                intent.putExtra("title", "奖励说明");
                intent.putExtra("url", "http://www.portal.example/zthd/system/2017/05/09/033042504.shtml");
                startActivity(intent);
                break;
            case R.id.select_area:
                // The picker opens only when online sales is not ticked. If a district is already
                // chosen, the current selection is passed in so the picker starts from it. The
                // choice comes back through onActivityResult.
                if (!isNet) {
                    if (!TextUtils.isEmpty(mUserQu)) {
                        GovernmnetStreetSelectActivity.startPage(this, mUserQu, mStreet, mAddrDetail);
                    } else {
                        GovernmnetStreetSelectActivity.startPage(this);
                    }
                }
                break;
            case R.id.ll_check_is_net:
                chooseIsNet();
                break;
        }
    }

    private void chooseIsNet() {
        // Ticking fixes the location to the online-sales text and clears street and detail.
        // Unticking empties mUserQu, so the required location is missing again and the hint comes
        // back. The checkbox image and button state are then refreshed.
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
        mIvCheckNet.setBackgroundResource(isNet ? R.drawable.icon_check_box_red_on : R.drawable.icon_check_box_red_off);
        checkAllMustInput();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only OK results with request code 4121 are read, and data is expected to be present for
        // them.
        if (resultCode == RESULT_OK && requestCode == 4121) {
            //市以下的区-街道-详细地址
            String area = data.getStringExtra("area");
            String street = data.getStringExtra("street");
            String detailAddress = data.getStringExtra("detail");

            mUserQu = area;
            mStreet = street;
            mAddrDetail = detailAddress;

            // Builds the display text after a fixed city prefix. For example, area "和平区", street
            // "暂不选择" and detail "X" give "天津市-和平区-X". The placeholder street is left out, and the
            // detail is added only when a street is present. When area is empty the text is left
            // unchanged, but mUserQu is still overwritten.
            if (!TextUtils.isEmpty(mUserQu)) {  // 用户选择区域
                String userAddr = "天津市-" + mUserQu;
                if (!TextUtils.isEmpty(mStreet)) {
                    if (!TextUtils.equals(mStreet, "暂不选择")) {
                        userAddr += "-" + mStreet;
                    }

                    if (!TextUtils.isEmpty(mAddrDetail)) {
                        userAddr += "-" + mAddrDetail;
                    }
                }
                mTvArea.setText(userAddr);
            }
            checkAllMustInput();

        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every edit in the four watched fields recomputes the button state. The details field has
        // no watcher.
        checkAllMustInput();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Enables the button only when location, name, mobile, case name and trimmed captcha are all
     * non-empty. Name, mobile and case name are not trimmed here. So a name of " " enables the
     * button, and commit then rejects it after trimming.
     */
    private void checkAllMustInput() {
        String name = mEditName.getText().toString();
        String mobile = mEditPhone.getText().toString();
        String caseName = mEditReportName.getText().toString();
        String mStrVerify = mEtVerifyCode.getText().toString().trim();
        if (!TextUtils.isEmpty(mUserQu) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(caseName) && !TextUtils.isEmpty(mStrVerify)) {
            mBtnCommit.setEnabled(true);
        } else {
            mBtnCommit.setEnabled(false);
        }
    }
}
