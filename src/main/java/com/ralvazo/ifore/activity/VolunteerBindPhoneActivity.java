/*
 * Lets the user enter a phone number, request an SMS code, check that code and bind the number to
 * the current user, then opens the volunteer identity check screen. Tapping the send control calls
 * sendSMSCode, which starts a 60-second resend countdown and sends the code request. Tapping
 * confirm calls checkCode, which validates both fields, stores the phone number in mCheckedPhone
 * and sends the code check. Replies arrive in handleMessage by message code, so a successful check
 * leads to bindMobile, and a successful bind opens the next screen and closes this one.
 */
package com.ralvazo.ifore.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.bean.UserInfo;
import com.ralvazo.ifore.bean.enorthbbs.BaseBean;
import com.ralvazo.ifore.net.enorthbbs.CheckUserMobileRequest;
import com.ralvazo.ifore.net.user.BindMobileRequest;
import com.ralvazo.ifore.net.user.CheckSMSCodeRequest;
import com.ralvazo.ifore.net.user.SendSMSCodeRequest;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.UIKit;
import com.ralvazo.ifore.volunteer.activity.VolunteerCheckUserIdentityActivity;

public class VolunteerBindPhoneActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher {

	@Override
	protected int getContentLayout() {
		return R.layout.activity_bind_phone;
	}

	private EditText mEdiPhoneNumber;
	private EditText mEdiSMSCode;
	private TextView mTVSendSMSCode;
	private Button mBtnConfirm;
	private UserInfo mUser;
	private String mCheckedPhone;

	@Override
	protected void initView() {
		findViewById(R.id.title_bar_left_img).setOnClickListener(this);
		((TextView) findViewById(R.id.title_bar_center_tv)).setText("实名认证");
		mEdiPhoneNumber = (EditText) findViewById(R.id.edi_bind_ifore_phone_number);
		mEdiSMSCode = (EditText) findViewById(R.id.edi_bind_ifore_pass_smscode);
		mEdiPhoneNumber.addTextChangedListener(this);
		mEdiSMSCode.addTextChangedListener(this);
		UIKit.linkEditAndDel(mEdiPhoneNumber, findViewById(R.id.del_bind_ifore_phone_password));
		UIKit.linkEditAndDel(mEdiSMSCode, findViewById(R.id.del_smscode));
		mTVSendSMSCode = (TextView) findViewById(R.id.tv_bind_ifore_send_pass_sendsms);
		mTVSendSMSCode.setOnClickListener(this);
		mBtnConfirm = (Button) findViewById(R.id.btn_bind_ifore_confirm);
		mBtnConfirm.setOnClickListener(this);
		// Confirm starts disabled and is switched only by onTextChanged once both fields hold
		// text.
		mBtnConfirm.setEnabled(false);
	}

	@Override
	protected void loadLocalData() {
		// Read once here; bindMobile and checkPhoneNumber call getUserId on it, so it must be set
		// before either runs.
		mUser = CommonUtils.getUser();
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// SMS code sent
		case 258:
			showMessage("验证码将会发送到您的手机上，请注意查收");
			break;
		// SMS code request failed
		case 61698:
			showMessage("获取验证码失败");
			break;
		// SMS code verified
		case 259:
			// Binding uses the phone number sent with the code check, so an edit made after
			// that request is not what gets bound.
			bindMobile();
			break;
		// mobile bound
		case 274:
			bindMobileOK();
			break;
		// SMS code verification failed
		case 61699:
			showMessage(getString(R.string.txt_err_check_smscode));
			break;
		// Like a successful bind, this opens the identity check screen and finishes, so back does
		// not return here.
		case 1545:
			startActivity(new Intent(VolunteerBindPhoneActivity.this,
					VolunteerCheckUserIdentityActivity.class));
			finish();
			break;
		// request error with message text
		case 61714:
			showMessage((String) msg.obj);
			break;
		case 62985:
			// This code carries a BaseBean rather than a String, so its text comes from
			// getMessage.
			showMessage(((BaseBean)msg.obj).getMessage());
			break;
		default:
			break;
		}
	}

	private void bindMobileOK() {
		startActivity(new Intent(VolunteerBindPhoneActivity.this,
				VolunteerCheckUserIdentityActivity.class));
		finish();
	}

	private void bindMobile() {
		String userId = mUser.getUserId();
		String mobile = mCheckedPhone.trim();
		BindMobileRequest bindMobileRequest = new BindMobileRequest(userId, mobile);
		sendRequest(bindMobileRequest);
	}

	@Override
	public void onBackPressed() {
		// 获取InputMethodManager
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
				INPUT_METHOD_SERVICE);
		if (inputMethodManager != null) {
			// 隐藏软键盘
			inputMethodManager.hideSoftInputFromWindow(
					getWindow().getDecorView().getWindowToken(), 0);
		}
		// Marks the result as cancelled for a caller that started this screen for a result.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_bind_ifore_send_pass_sendsms:
			sendSMSCode();
			break;
		case R.id.btn_bind_ifore_confirm:
			checkCode();
			break;
		case R.id.title_bar_left_img:
			onBackPressed();
			break;
		}
	}

	//检查手机号
	private void checkPhoneNumber() {
		String phone = mEdiPhoneNumber.getText().toString();
		String smsCode = mEdiSMSCode.getText().toString().trim();
		CheckUserMobileRequest api = new CheckUserMobileRequest(phone, smsCode, mUser.getUserId());
		sendRequest(api);
	}

	private void checkCode() {
		// The phone number is not trimmed but the code is, so "123456 " is sent as "123456" while
		// a phone number with a trailing space fails isMobileNO.
		String phone = mEdiPhoneNumber.getText().toString();
		String smsCode = mEdiSMSCode.getText().toString().trim();
		if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(smsCode)) {
			if (CommonUtils.isMobileNO(phone)) {
				checkSMSCode(phone, smsCode);
			} else {
				showMessage("请输入正确的手机号码");
			}
		} else {
			showMessage("手机号/验证码不能为空");
		}
	}

	private void checkSMSCode(String phone, String smsCode) {
		// Stored before sending so that bindMobile later binds this exact number rather than the
		// field's current text.
		mCheckedPhone = phone;
		CheckSMSCodeRequest api = new CheckSMSCodeRequest(phone, smsCode);
		sendRequest(api);
	}

	private void sendSMSCode() {
		String phone = mEdiPhoneNumber.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			showMessage("手机号不可为空");
		} else if (CommonUtils.isMobileNO(phone)) {
			// The countdown and the disabled send control apply only when connected, but the
			// request is sent in both cases.
			if(CommonUtils.isConnnected(this)) {
				timer.start();
				mTVSendSMSCode.setEnabled(false);
			}
			SendSMSCodeRequest api = new SendSMSCodeRequest(phone);
			sendRequest(api);
		} else {
			showMessage("请输入正确的手机号码");
		}
	}

	/**
	 * Runs 60 seconds with one tick per second; each tick shows the whole seconds left, so 59400
	 * ms shows 59.
	 */
	private CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			mTVSendSMSCode.setText(getString(R.string.login_code_sendagain,
					millisUntilFinished / 1000));
		}

		@Override
		public void onFinish() {
			mTVSendSMSCode.setText(R.string.txt_get_sms_code);
			// Re-enables sending only when the full minute has passed.
			mTVSendSMSCode.setEnabled(true);
		}
	};

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Checks the raw text, so a code of only spaces enables confirm, yet checkCode trims it to
		// empty and shows the empty-field message.
		if (!TextUtils.isEmpty(mEdiPhoneNumber.getText().toString())
				&& !TextUtils.isEmpty(mEdiSMSCode.getText().toString())) {
			mBtnConfirm.setEnabled(true);
		} else {
			mBtnConfirm.setEnabled(false);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
