/*
 * Runs the first step of a password reset: verify the mobile, send an SMS code, check the code,
 * then hand over to the next step. The send button starts a mobile-exists check, and reply 267
 * chains into sendCode, which locks the button and starts a 30-second countdown. Reply 258 unlocks
 * Next, whose click sends the code for checking. Reply 259 sets mReset and asks the
 * ResetPasswordActivity host to open the password screen, so the next onResume clears the form.
 */
package com.ralvazo.ifore.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.ResetPasswordActivity;
import com.ralvazo.ifore.net.user.CheckMobileExistRequest;
import com.ralvazo.ifore.net.user.CheckSMSCodeRequest;
import com.ralvazo.ifore.net.user.SendSMSCodeRequest;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.UIKit;

public class ResetPswCheckCodeFragment extends BaseFragment implements View.OnClickListener{
	private boolean mReset;
	private EditText mEtMobile, mEtCode;
	private Button mSendCode;
	private TextView mTvTime;
	private View mBtnNext;
	/**
	 * Counts down 30 s in 1 s steps while resending is locked; onTick shows whole seconds left,
	 * floored, so 29800 ms shows 29. On finish the send button is re-enabled and the entered code
	 * is cleared.
	 */
	private CountDownTimer mTimer = new CountDownTimer(30 * 1000, 1000) {
		
		@Override
		public void onTick(long millisUntilFinished) {
			mTvTime.setText(getString(R.string.txt_reset_psw_code_sendagain, millisUntilFinished / 1000));
		}
		
		@Override
		public void onFinish() {
			mTvTime.setText(getString(R.string.txt_reset_psw_code_can_resend));
			mSendCode.setEnabled(true);
			mEtCode.setText("");
		}
	};

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_reset_psw_check_code, container, false);
		mEtMobile = (EditText) v.findViewById(R.id.edi_reset_psw_mobile);
		mEtCode = (EditText) v.findViewById(R.id.edi_reset_psw_code);
		mSendCode = (Button) v.findViewById(R.id.btn_reset_psw_sendsms);
		mTvTime = (TextView) v.findViewById(R.id.tv_reset_pse_code_tip);
		mBtnNext = v.findViewById(R.id.btn_reset_psw_ok);
		// Next stays disabled until a code has been sent successfully (reply 258).
		mBtnNext.setEnabled(false);
		UIKit.linkEditAndDel(mEtMobile, v.findViewById(R.id.btn_reset_psw_del_mobile));
		UIKit.linkEditAndDel(mEtCode, v.findViewById(R.id.btn_reset_psw_del_code));
		
		mBtnNext.setOnClickListener(this);
		mSendCode.setOnClickListener(this);
		return v;
	}

	private void resetUI(){
		// Clearing mReset first makes this reset run once per return from the next step.
		mReset = false;
		mEtMobile.setText("");
		mEtMobile.setFocusable(true);
		mEtCode.setText("");
		mTvTime.setText("");
		mTimer.cancel();
		mSendCode.setEnabled(true);
		mEtMobile.setFocusable(true);
		mBtnNext.setEnabled(false);
	}
	
	@Override
	public void onDestroy() {
		// The timer is cancelled so no tick or finish callback updates views after the fragment is
		// destroyed.
		mTimer.cancel();
		super.onDestroy();
	}
	
	private void requestIsPhoneRegisted(){
		String phone = mEtMobile.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			showMessage(getString(R.string.txt_mobile_empty));
			return;
		}

		if (!CommonUtils.isMobileNO(phone)) {
			showMessage(getString(R.string.txt_mobile_invalid));
			return;
		}
		showProgress(getString(R.string.txt_loading));
		CheckMobileExistRequest request = new CheckMobileExistRequest(phone);
		sendRequest(request);
	}
	
	/**
	 * No validation here, because it runs only from reply 267, after requestIsPhoneRegisted has
	 * checked the number. The button is disabled and the countdown started before the request, so
	 * repeated taps cannot send again until onFinish or sendCodeFail re-enables it.
	 */
	private void sendCode(){
		String mobile = mEtMobile.getText().toString().trim();
		mSendCode.setEnabled(false);
		mTimer.start();
		showProgress(getString(R.string.txt_loading));
		SendSMSCodeRequest request = new SendSMSCodeRequest(mobile);
		sendRequest(request);
	}
	
	private void checkCode(){
		String mobile = mEtMobile.getText().toString().trim();
		String code = mEtCode.getText().toString().trim();
		if (TextUtils.isEmpty(mobile)) {
			showMessage(getString(R.string.txt_mobile_empty));
			return;
		}
		
		if (TextUtils.isEmpty(code)) {
			showMessage(getString(R.string.txt_reset_code_empty));
			return;
		}
		showProgress(getString(R.string.txt_loading));
		CheckSMSCodeRequest request = new CheckSMSCodeRequest(mobile, code);
		sendRequest(request);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reset_psw_sendsms:
			requestIsPhoneRegisted();
			break;
		case R.id.btn_reset_psw_ok:
			checkCode();
			break;
		}
		
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Replies 257 and 61698 go through sendCodeFail, which stops the countdown and unlocks
		// sending. Reply 61699 only shows a message, so the user can correct the code and press
		// Next again. Codes not listed here get no handling beyond the base class.
		switch (msg.what) {
		case 257:
			sendCodeFail(getString(R.string.txt_reset_psw_mobile_not_exist));
			break;
		case 258:
			dissProgress();
			showMessage(getString(R.string.txt_send_smscode_success));
			mBtnNext.setEnabled(true);
			break;
		case 61698:
			dissProgress();
			sendCodeFail(getString(R.string.txt_err_request_retry));
			break;
		case 61699:
			dissProgress();
			showMessage(getString(R.string.txt_err_check_smscode));
			break;
		case 259:
			dissProgress();
			checkCodeSuccess();
			break;
		case 267:
			sendCode();
			break;
		}
	}
	
	private void sendCodeFail(String msg){
		dissProgress();
		if (!TextUtils.isEmpty(msg)) {
			showMessage(msg);
		}
		mTimer.cancel();
		mTvTime.setText("");
		mSendCode.setEnabled(true);
	}
	
	private void checkCodeSuccess(){
		mReset = true;
		// The cast requires the host to be ResetPasswordActivity; the trimmed mobile, as typed, is
		// passed on to the next step.
		ResetPasswordActivity rpa = (ResetPasswordActivity)getActivity();
		rpa.openResetPasswordFragment(mEtMobile.getText().toString().trim()); 
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (mReset) {
			resetUI();
		}
	}
}
