/*
 * Binds a phone number to the current user through an SMS code. sendSMSCode validates the number
 * and requests a code, while a 60-second countdown disables the resend label. Confirming checks
 * that both fields are filled and sends a code check. Replies return through handleMessage. Once
 * the code is verified, callers flagged as coming from the account screen get a direct bind
 * request, and others get a mobile check that carries the code and the user id. For the 1545
 * reply, pageStep decides between moving on to identity verification and returning RESULT_OK.
 */
package com.ralvazo.ifore.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.application.OnDismissListener;
import com.ralvazo.ifore.bean.UserInfo;
import com.ralvazo.ifore.bean.enorthbbs.BaseBean;
import com.ralvazo.ifore.net.enorthbbs.CheckUserMobileRequest;
import com.ralvazo.ifore.net.user.BindMobileRequest;
import com.ralvazo.ifore.net.user.CheckSMSCodeRequest;
import com.ralvazo.ifore.net.user.SendSMSCodeRequest;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.UIKit;
import com.ralvazo.ifore.volunteer.activity.VolunteerCheckUserIdentityActivity;

public class BindPhoneActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Intent extra key read into pageStep; VOL_BIND_PHONE as its value selects the volunteer flow.
	 */
	public static String IS_VOL_STEP = "vol_step";
	public static int VOL_BIND_PHONE = 1;

	private EditText mEdiPhoneNumber, mEdiSMSCode;
	private TextView mTVSendSMSCode;
	private Button mBtnConfirm;

	/**
	 * Loaded in loadLocalData. bindMobile and checkPhoneNumber read its user id, so it must be
	 * non-null by the time a reply arrives.
	 */
	private UserInfo mUser;
	private boolean isFromAccountAndSafeActivity;
	private int pageStep;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_bind_phone;
	}

	@Override
	protected void initView() {
		findViewById(R.id.title_bar_left_img).setOnClickListener(this);
		((TextView) findViewById(R.id.title_bar_center_tv)).setText("绑定手机号");
		mEdiPhoneNumber = (EditText) findViewById(R.id.edi_bind_ifore_phone_number);
		mEdiSMSCode = (EditText) findViewById(R.id.edi_bind_ifore_pass_smscode);

		UIKit.linkEditAndDel(mEdiPhoneNumber,
				findViewById(R.id.del_bind_ifore_phone_password));
		UIKit.linkEditAndDel(mEdiSMSCode, findViewById(R.id.del_smscode));

		mTVSendSMSCode = (TextView) findViewById(R.id.tv_bind_ifore_send_pass_sendsms);
		mTVSendSMSCode.setOnClickListener(this);
		mBtnConfirm = (Button) findViewById(R.id.btn_bind_ifore_confirm);
		mBtnConfirm.setOnClickListener(this);
		// False when the extra is absent, which sends verified codes to checkPhoneNumber.
		isFromAccountAndSafeActivity =getIntent().getBooleanExtra(AccountAndSafeActivity.IS_FROM_ACCOUNT_ACTIVITY,false);  
		// -1 when absent, so the 1545 reply takes the default branch with a success message.
		pageStep = getIntent().getIntExtra(IS_VOL_STEP, -1);
	}

	@Override
	protected void loadLocalData() {
		mUser = CommonUtils.getUser();
	}

	@Override
	protected void handleMessage(Message msg) {
		// Base handling runs first: error text, offline notice and progress dismissal come from
		// BaseActivity.
		super.handleMessage(msg);
		switch (msg.what) {
		case 258: // SMS code sent
			showMessage("验证码将会发送到您的手机上，请注意查收");
			break;

		case 274: // mobile bound
			bindMobileOK();
			break;

		case 61698: // sending SMS code failed
			showMessage("获取验证码失败");
			break;

		case 259: // SMS code verified
			{
				if (isFromAccountAndSafeActivity) {
					bindMobile();
				} else {
					checkPhoneNumber();
				}
			}
			break;

		case 61699: // SMS code check failed
			showMessage(getString(R.string.txt_err_check_smscode));
			break;
		case 1545:
			// The volunteer flow opens identity verification and closes this screen. Otherwise the
			// message locks the window, and RESULT_OK with finish only happens when it is
			// dismissed.
			if(pageStep==VOL_BIND_PHONE){
				startActivity(new Intent(BindPhoneActivity.this, VolunteerCheckUserIdentityActivity.class));
				finish();
				break;
			}else{
				showMessage("注册成功", true, new OnDismissListener() {
					@Override
					public void onDismiss(View v) {
						setResult(RESULT_OK);
						finish();
					}
				});
				break;
			}
		case 62985:
			// For this code, obj must be a BaseBean; its message is shown.
			BaseBean baseBean=(BaseBean) msg.obj;
			showMessage(baseBean.getMessage());
			break;
		case 61714:
			showMessage((String) msg.obj);
			break;
		default:
			break;
		}
	}

	private void bindMobileOK() {
		setResult(RESULT_OK);
		finish();
	}

	private void bindMobile() {
		String userId = mUser.getUserId();
		String mobile = mEdiPhoneNumber.getText().toString().trim();
		BindMobileRequest bindMobileRequest = new BindMobileRequest(userId,
				mobile);
		sendRequest(bindMobileRequest);
	}

	@Override
	public void onBackPressed() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(getWindow().getDecorView()
					.getWindowToken(), 0);
		}
		// Reported as a cancel, so the caller's onActivityResult can tell it apart from a
		// successful bind.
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

	private void checkPhoneNumber() {
		String phone = mEdiPhoneNumber.getText().toString();
		String smsCode = mEdiSMSCode.getText().toString().trim();
		// Sends the phone, the SMS code and the current user id together in one request.
		CheckUserMobileRequest checkUserMobile=new CheckUserMobileRequest(phone,smsCode,mUser.getUserId());
		sendRequest(checkUserMobile);
	}

	private void checkCode() {
		String phone = mEdiPhoneNumber.getText().toString();
		String smsCode = mEdiSMSCode.getText().toString().trim();
		// Both fields must be non-empty before the phone format is checked. Only the code is
		// trimmed.
		if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(smsCode)) {
			if (!CommonUtils.isMobileNO(phone)) {
				showMessage("请输入正确的手机号码");
			} else {
				checkSMSCode(phone, smsCode);
			}
		} else {
			showMessage("手机号/验证码不能为空");
		}
	}

	/**
	 * Runs for 60000 ms with 1000 ms ticks. The label shows whole seconds left, for example 45000
	 * ms gives 45. onFinish restores the label text and re-enables it.
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			mTVSendSMSCode.setText(getString(R.string.login_code_sendagain,
					millisUntilFinished / 1000));
		}

		@Override
		public void onFinish() {
			mTVSendSMSCode.setText(R.string.txt_get_sms_code);
			mTVSendSMSCode.setEnabled(true);
		}
	};

	private void checkSMSCode(String phone, String smsCode) {
		CheckSMSCodeRequest checkSMSCode = new CheckSMSCodeRequest(phone,
				smsCode);
		sendRequest(checkSMSCode);
	}

	private void sendSMSCode() {
		String phone = mEdiPhoneNumber.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			showMessage("手机号不可为空");
		} else if (!CommonUtils.isMobileNO(phone)) {
			showMessage("请输入正确的手机号码");
		} else {
			// The countdown starts only when connected. Offline, sendRequest posts the no-network
			// notice and the label stays clickable.
			if (CommonUtils.isConnnected(this)) {
				timer.start();
				mTVSendSMSCode.setEnabled(false);
			}
			SendSMSCodeRequest getSMSCodeRequest = new SendSMSCodeRequest(phone);
			sendRequest(getSMSCodeRequest);
		}
	}
}
