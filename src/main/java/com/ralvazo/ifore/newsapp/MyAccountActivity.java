/*
 * Binds a mobile number to the current account in two steps: request an SMS code for the entered
 * number, then submit that code for verification. requestSMSCode and verifySMSCode come from the
 * base activity. Their outcomes come back as numbered messages to handleMessage. When the code
 * request succeeds (39), the number field is locked, the code field is unlocked, and a 60-second
 * countdown replaces the send link. Message 34 passes the number to updateUser, and message 27
 * broadcasts the new number and closes the screen.
 */
package com.ralvazo.ifore.newsapp;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.home.IForeActivity;

public class MyAccountActivity extends IForeActivity implements View.OnClickListener{
	private static final String TAG = "MyAccountActivity";
	private ImageView mCenter_img;
	private TextView mCenter_tv;
	private LinearLayout mTitle_bar_left_ll;
	
	private EditText mMobile,mSmscode;
	private TextView mSendsms,mTimer,registered_tv;
	private Button mSureBtn;
	private LinearLayout timer_ll;

    private ViewGroup toastLayout;
    
    /**
     * Counts down 60 seconds in 1-second ticks. For example, 59000 ms remaining shows "59". When
     * it finishes, the label is reset to "60" and the send link returns so a new code can be
     * requested.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			mTimer.setText(millisUntilFinished/1000+"");
		}

		@Override
		public void onFinish() {
			mTimer.setText("60");
			timer_ll.setVisibility(View.INVISIBLE);
			mSendsms.setVisibility(View.VISIBLE);
		}

	};
    
    
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_account);
		initView();
		Log.i(TAG, "MyAccountActivity init successed.");
	}

	private void initView() {
		mCenter_tv = (TextView) findViewById(R.id.title_bar_center_tv);
		mCenter_img = (ImageView) findViewById(R.id.title_bar_center_img);
		mTitle_bar_left_ll = (LinearLayout) findViewById(R.id.title_bar_custom_left_ll);
		toastLayout = (ViewGroup) findViewById(R.id.toast_layout_root);
		
		mMobile = (EditText) findViewById(R.id.my_account_mobile);
		mSmscode = (EditText) findViewById(R.id.my_account_smscode_et);
		mSendsms = (TextView) findViewById(R.id.my_account_sendsms_tv);
		mSureBtn = (Button) findViewById(R.id.my_account_sure_button);
		registered_tv = (TextView) findViewById(R.id.my_account_registered_tv);
		timer_ll = (LinearLayout) findViewById(R.id.my_account_timer_ll);
		mTimer = (TextView) findViewById(R.id.my_account_timer_tv);
		
		mCenter_img.setVisibility(View.GONE);
		mCenter_tv.setText(R.string.title_account);
		mTitle_bar_left_ll.setOnClickListener(this);
		
		// Stays disabled until message 39 confirms that a code was sent.
		mSmscode.setEnabled(false);
		mSendsms.setOnClickListener(this);
		mSureBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_account_sendsms_tv:
			// Hidden before each request, so the notice only reflects the latest attempt.
			registered_tv.setVisibility(View.INVISIBLE);
			if(isMobileNo(mMobile, toastLayout)){
				requestSMSCode(mMobile.getText().toString());
			}
			break;
		case R.id.my_account_sure_button:
			if(isSMSCode(mSmscode, toastLayout)){
				String smsCode = mSmscode.getText().toString();
				String phoneNo = mMobile.getText().toString();
				verifySMSCode(smsCode, phoneNo );
			}
			break;
		// 左上角返回键
		case R.id.title_bar_custom_left_ll:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 27: // 更新用户信息成功
			toastdialog.show("您的手机号码已设置成功", "showText");
			// The number field has been disabled since message 39, so the broadcast number is the
			// one the code was sent to.
			sendBroadcast("com.ralvazo.ifore.ACTION_BIND_MOBILE", "mobilePhoneNumber", mMobile.getText().toString());
			finish();
			break;
		case 33: // 更新用户信息失败
			toastdialog.show("手机绑定失败,请重试!", "showText");
			break;
		case 34: // 更新本地缓存用户信息,手机绑定成功
			updateUser("mobilePhoneNumber", mMobile.getText().toString()); // 更新到AVOSCloud服务器
			break;
		case 39: // 手机号码成功发送验证短信
			mMobile.setEnabled(false);
			mSmscode.setEnabled(true);
			timer_ll.setVisibility(View.VISIBLE);
			mSendsms.setVisibility(View.GONE);
			timer.start();
			break;
		case 40: // 手机号码发送验证短信失败
			int code = msg.getData().getInt("ERROR_CODE");
			// ERROR_CODE 213 shows the inline registered notice instead of a toast. Any other code
			// gets the generic retry toast.
			if (code == 213) {
				registered_tv.setVisibility(View.VISIBLE);
			} else {
				toastdialog.show("请求验证码失败,请重试!", "showText");
			}
			break;
		case 35: // 验证短信失败
			toastdialog.show("无效的短信验证码", "showText");
			break;
		default:
			break;
		}
	}

	
	
}
