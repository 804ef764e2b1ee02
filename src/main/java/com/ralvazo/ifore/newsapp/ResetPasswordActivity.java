/*
 * Resets a password by SMS code across three layouts on one screen: phone and code entry, new
 * password entry, and a finished page. Tapping the send link checks the phone format and calls
 * AVUser.requestPasswordResetBySmsCodeInBackground, which reports code 39 or 40 to handleMessage.
 * Code 39 locks the phone field, enables the code field and starts a 60-second resend countdown.
 * The confirm button checks the phone and code only locally before moving to the password layout;
 * the code is first sent to the server together with the new password in resetPassWord, which
 * reports 205 or 206. Code 205 shows the finished layout and starts a 5-second countdown that
 * closes this screen and opens HomeActivity.
 */
package com.ralvazo.ifore.newsapp;

import android.content.Intent;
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

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.RequestMobileCodeCallback;
import com.avos.avoscloud.UpdatePasswordCallback;
import com.ralvazo.ifore.R;
import com.ralvazo.ifore.custom.CommonUtils;
import com.ralvazo.ifore.home.HomeActivity;
import com.ralvazo.ifore.home.IForeActivity;

public class ResetPasswordActivity extends IForeActivity implements View.OnClickListener{
	private final static String TAG = "ResetPasswordActivity";
	
	//布局
	private LinearLayout mgetRestPass_Layout,mGetPassAgain_layout,mSetIsFinsh_layout;
	//编辑框
	private EditText mPhoneNo,mPass1_et,mPass2_et,mSmscode_et;
	//button
	private Button mFindpass_finish_return_bt,mFindpass_Sure_bt,mSure_bt;
	//TextView
	private TextView mFindPhoneNo_ev,mNotSame_tv,mResetPass_tv,mTimer_tv,mSendsms;
	//ImageView
	private ImageView mCenter_img;
	//自定义标题按钮栏的文字控制，中
	private TextView mCenter_tv;
	//自定义标题按钮栏的左右按钮
	private LinearLayout mTitle_bar_left_ll;
	//计数器的父布局
	private LinearLayout timer_ll;
	//手机号未注册
	private TextView unregister_tv;
	// 引入公共Toast对话框的代码
	private ViewGroup toastLayout;
	
	// 跳转主页计数器
	private CountDownTimer timerGohome = new CountDownTimer(5000, 1000) 
	{
		// With 5000 ms and 1000 ms ticks, this shows the whole seconds left, truncated, before the
		// automatic jump home.
		@Override
		public void onTick(long millisUntilFinished) {
			mTimer_tv.setText(new StringBuilder(String.valueOf(millisUntilFinished / 1000)).toString());
		}
		
		@Override
		public void onFinish() {
			// Fires only if the return button did not cancel the countdown first; it closes this
			// screen and then starts HomeActivity.
			finish();
			changeActivity(HomeActivity.class);
		}
	};
	// 重新发送短信计数器
	private CountDownTimer timerResend = new CountDownTimer(60000, 1000) 
	{
		@Override
		public void onTick(long millisUntilFinished) {
			// Writes the remaining seconds of the 60-second resend wait into the counter.
			mResetPass_tv.setText(String.valueOf(millisUntilFinished/1000));
		}
		
		@Override
		public void onFinish() {
			// Hides the counter and shows the send link again, and resets the text to 60 so the
			// next run starts from a full display.
			timer_ll.setVisibility(View.INVISIBLE);
			mSendsms.setVisibility(View.VISIBLE);
			mResetPass_tv.setText("60");
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		// init the view elements.
		initView();
		Log.i(TAG, "ResetPasswordActivity init successed.");
	}
	
	private void initView(){
		//重置密码输入电话号码
		mPhoneNo = (EditText) findViewById(R.id.reset_password_phone_edit);
		//标题栏
		mCenter_tv = (TextView) findViewById(R.id.title_bar_center_tv);
		mCenter_img = (ImageView) findViewById(R.id.title_bar_center_img);
		mTitle_bar_left_ll = (LinearLayout) findViewById(R.id.title_bar_custom_left_ll);
		toastLayout = (ViewGroup) findViewById(R.id.toast_layout_root);
		//确认按钮
		mSure_bt = (Button) findViewById(R.id.reset_password_sure_button);
		mSure_bt.setOnClickListener(this);
		//输入新密码布局
		mGetPassAgain_layout = (LinearLayout)findViewById(R.id.reset_password_ll_two);
		//输入手机号以及验证码布局
		mgetRestPass_Layout = (LinearLayout)findViewById(R.id.reset_password_ll_one);
		//完成布局
		mSetIsFinsh_layout = (LinearLayout)findViewById(R.id.reset_password_ll_three);
		//显示手机号
		mFindPhoneNo_ev = (TextView)findViewById(R.id.find_pass_phoneNo_ev);
		//手机号未注册
		unregister_tv = (TextView)findViewById(R.id.resetpass_unregister_tv);
		//新密码
		mPass1_et = (EditText)findViewById(R.id.find_pass_1_et);
		mPass2_et = (EditText)findViewById(R.id.find_pass_2_et);
		mFindpass_Sure_bt = (Button)findViewById(R.id.find_pass_sure_bt);
		mFindpass_Sure_bt.setOnClickListener(this);
		//发送短信
		mSendsms = (TextView)findViewById(R.id.reset_pass_sendsms_tv);
		mSendsms.setOnClickListener(this);
		
		//隐藏中间图片
		mCenter_img.setVisibility(View.GONE);
		//设置标题
		mCenter_tv.setText("找回密码");
		mNotSame_tv = (TextView)findViewById(R.id.find_pass_notsame_et);
		// The code field stays disabled until a code request succeeds; case 39 enables it.
		mSmscode_et = (EditText)findViewById(R.id.find_pass_smscode_et);
		// 默认不能输入
		mSmscode_et.setEnabled(false);
		//返回
	    mTitle_bar_left_ll.setOnClickListener(this);
	    //time
	    timer_ll = (LinearLayout)findViewById(R.id.resetpass_timer_ll);
	    mTimer_tv = (TextView)findViewById(R.id.find_pass_timer_tv);
	    //finish and return
	    mFindpass_finish_return_bt = (Button)findViewById(R.id.find_pass_return_button);
	    mFindpass_finish_return_bt.setOnClickListener(this);
	    //再次发送验证码的计数器
	    mResetPass_tv = (TextView)findViewById(R.id.resetpass_time_tv);
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.reset_pass_sendsms_tv:
				Log.d(TAG, "------reset_pass_sendsms_tv------");
				// The phone format is checked before any request, and an invalid number sends
				// nothing.
				if (isMobileNo(mPhoneNo, toastLayout)) 
				{
					// 设置手机号未注册为隐藏
					unregister_tv.setVisibility(View.INVISIBLE);
					//请求验证码
					requestSmsCode(mPhoneNo.getText().toString());
				}
				break;	
			case R.id.reset_password_sure_button:
				Log.d(TAG, "------reset_password_sure_button------");
				// Because of &&, the code format is checked only after the phone number passes.
				if (isMobileNo(mPhoneNo, toastLayout)
					&&isSMSCode(mSmscode_et, toastLayout)) 
				{				
					// 隐藏软键盘
					hideSoftInput();
					// 取消计数器
					timerResend.cancel();
					// 设置重置密码布局见面的文字
					mFindPhoneNo_ev.setText(mPhoneNo.getText().toString());
					// 显示重置密码布局
					mGetPassAgain_layout.setVisibility(View.VISIBLE);
					// 隐藏输入验证码布局
					mgetRestPass_Layout.setVisibility(View.GONE);
				}
								
				break;
			case R.id.find_pass_sure_bt:
				// 设置密码错误信息为:隐藏
				mNotSame_tv.setVisibility(View.INVISIBLE);
				/** 判断输入的密码是是否正确、一致的 */
				if (isNewPasswordValid())
				{
					// 重置密码
					resetPassWord(mSmscode_et.getText().toString(), mPass1_et.getText().toString());
				}
				break;
				
			case R.id.find_pass_return_button:
				Log.d(TAG, "------find_pass_return_button------");
				// 取消计数器
				timerGohome.cancel();
				// 返回上一个
				this.finish();
				break;
				
			case R.id.title_bar_custom_left_ll:
				// 销毁当先显示的Activity,返回上一个Activity
				this.finish();
				break;
				
			default:
				break;
		}
	}
	
	/**
	 * @see 重置密码之请求验证码
	 * @param phoneNO 用于接收验证码的手机号码
	 * */
	public void requestSmsCode(String phoneNO)
	{
		// A null exception means success and posts 39; otherwise 40 is posted with the exception,
		// whose error code case 40 reads back.
		AVUser.requestPasswordResetBySmsCodeInBackground(phoneNO, new RequestMobileCodeCallback() {
			  @Override
			  public void done(AVException e) {
			    // 执行结果通过 AVException 来判断，null 表示调用成功
			    if(null == e){
			    	Log.i(TAG,"Request smscode for password reset successed.");
			    	sendOkMessage(39);
			    } else{
			    	// 调用失败，错误原因见 AVException
			    	Log.e(TAG,"Request smscode for password reset failed->" + e.getCode(),e);
			    	sendNgMessage(40,e);
			    }
			  }
		});
	}
	
	/**
	 * @see 重置密码
	 * */
	public void resetPassWord(String smsCode, String newPassword){
		// Success posts 205, which shows the finished layout; failure posts 206, which shows only
		// a toast.
		AVUser.resetPasswordBySmsCodeInBackground(smsCode, newPassword, new UpdatePasswordCallback() {
			@Override
			public void done(AVException e) {
				if(null == e)
				{
					Log.i(TAG,"Reset password successed.");
					sendOkMessage(205);
				}else
				{
					Log.e(TAG,"Reset password failed->" + e.getCode(),e);
					sendNgMessage(206,e);
				}
			}
		});
	}
	
	/**
	 * @see 判断输入的密码是否有效
	 * @return boolean 有效则是true, 反之为false
	 * */
	private boolean isNewPasswordValid(){
		// The checks run in order and stop at the first failure: empty first field, then empty
		// second field, then a mismatch; only a mismatch shows the inline text.
		boolean isValid = false;
		// 判断密码是否为空
		if (CommonUtils.isEmpty(mPass1_et)) 
		{
			// 错误提示
			toastdialog.show("请输入密码","showText");
		} 
		// 判断再次输入的密码是否为空
		else if(CommonUtils.isEmpty(mPass2_et))
		{
			// 错误提示
			toastdialog.show("请再次输入密码","showText");
		}	
		// 判断两次输入的密码是否一致
		else if (isSame(mPass1_et, mPass2_et))
		{
			// 设置密码错误信息为:隐藏
			mNotSame_tv.setVisibility(View.INVISIBLE);
			
			isValid = true;
		}
		// 都不成立,密码不一致错误信息显示
		else
		{
			// 密码错误信息为:显示
			mNotSame_tv.setVisibility(View.VISIBLE);
		}
		return isValid;
	}
	
	/**
	 * @see 判断两个输入框的输入内容是否一致
	 * @param et1 密码
	 * @param et2 确认密码
	 * @return boolean 一致返回true, 反之为false
	 * */
	public boolean isSame(EditText et1,EditText et2){
		// Both values are trimmed first, so "abc " and "abc" count as equal; any exception leaves
		// the result false.
		boolean isTrue = false;
		try {
			String str1 = et1.getText().toString().trim();
			String str2 = et2.getText().toString().trim();
			// 判断密码一致性
			if (str1.equals(str2)) {
				isTrue = true;
			}
		} catch (Exception e) {
		}
		return isTrue;
	}
		
	/**
	 * @see 跳转Activity
	 * @param activity 转换协助的Activity的Class类型
	 * */
	public void changeActivity(Class<?> activity){
		// Unlike the registration screen, this passes no extras to the target activity.
		Intent intent = new Intent(this,activity);
		startActivity(intent);
	}
	
	/**
	 * @see 根据消息更新界面
	 * */
	@Override
	public void handleMessage(Message msg) 
	{
		// Each code comes from one of the two AVUser callbacks above.
		switch (msg.what) 
		{
		    // Locking the phone field keeps the number fixed to the one the code was sent to.
		    case 39:
		    	// 设置手机号成为不可修改
		    	mPhoneNo.setEnabled(false);
		    	// 设置验证码成为编辑
		    	mSmscode_et.setEnabled(true);
		    	// 显示计数器
		    	timer_ll.setVisibility(View.VISIBLE);
		    	// 隐藏发送短信按钮
		    	mSendsms.setVisibility(View.GONE);
		    	timerResend.start();
		        break;
		        
		    case 40:
		        
		        // ERROR_CODE is read from the message data; if it is absent, getInt returns 0,
		        // which leads to the generic toast.
		        int errorCode = msg.getData().getInt("ERROR_CODE");
		        // Error code 213 shows the unregistered-number notice, and any other failure shows
		        // a generic toast.
		        if (errorCode == 213) 
		        {
		        	// 手机号未注册
		        	unregister_tv.setVisibility(View.VISIBLE);
				}
		        else
		        {
		        	// 错误提示
					toastdialog.show("请求验证码失败,请重试!","showText");
		        }
		        
		        break;
		        
		    // The 5-second countdown to HomeActivity starts only after a successful reset.
		    case 205:
		    	// 显示完成布局
		    	mSetIsFinsh_layout.setVisibility(View.VISIBLE);
		    	// 隐藏重置密码布局
		    	mGetPassAgain_layout.setVisibility(View.GONE);
		    	// 开始计数
		    	timerGohome.start();
		        break;
		        
		    case 206:
		    	// 错误提示
				toastdialog.show("重设密码失败,请重试!","showText");    
		        break;
		          
		    default:
		   	 	break;
		}
	}
}
