/*
 * Registers a phone number in two steps that share one screen, by switching between two layouts.
 * In the first step, the title-bar "next" click checks the number format and that a password was
 * entered, then runs a background query on _User for an existing mobilePhoneNumber. The query
 * callback reports through sendOkMessage or sendNgMessage with codes 36, 37 or 38, and
 * handleMessage acts on them. Code 37 requests an SMS code, and code 39 switches to the verify
 * layout and starts a 60-second resend countdown. In the second step, the same click checks the
 * entered code, and code 34 opens SettingInfoActivity with the phone and password.
 */
package com.ralvazo.ifore.newsapp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.ralvazo.ifore.R;
import com.ralvazo.ifore.custom.CommonUtils;
import com.ralvazo.ifore.home.IForeActivity;

import java.util.List;

public class RegisterActivity extends IForeActivity implements View.OnClickListener{
	private final static String TAG="RegisterActivity";
	
	/**EditText*/
	private EditText mHhone_edit,mPass_edit;
	private EditText mCheck_smscode_edit;
	/**验证短信码发送的手机号*/
	private TextView mDisplayphone_edit;
	/**LinearLayout*/
	private LinearLayout mLayoutRigster;
	private LinearLayout mLayoutVerify;
	/**TextView*/
	private TextView mShoweTextInfo_tv,registered_tv,mRegister_timer;
	/**ImageView*/
	private ImageView mRight_img;
	private ImageView mCenter_img;
	/**自定义标题按钮栏的文字控制*/
	private TextView mCenter_tv, mRight_tv;
	/**自定义标题按钮栏的左右按钮*/
	private LinearLayout mTitle_bar_left_ll, mTitle_bar_right_ll;
	/**重新获取验证码的按钮*/
	private Button mSmsCode_GetAgain_But;
	/**验证码倒计数的父布局*/
	private LinearLayout mRegister_time_ll;
	
	// 引入公共Toast对话框的代码
	private ViewGroup toastLayout;
	
	// 跳转验证码计数器
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {
		// Integer division truncates, so 59400 ms remaining is shown as 59.
		@Override
		public void onTick(long millisUntilFinished) {
			// 正在重发,计数
			mRegister_timer.setText(new StringBuilder(String.valueOf(millisUntilFinished / 1000)).toString());
		}
		
		@Override
		public void onFinish() {
			// The resend button becomes visible only here, at the end of the 60 seconds, and
			// handleMessage hides it again after a successful resend.
			mRegister_timer.setText("0");
			mSmsCode_GetAgain_But.setVisibility(View.VISIBLE);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because every findViewById there reads from this
		// content view.
		setContentView(R.layout.activity_register);
		// init the view elements.
		initView();
		Log.i(TAG, "RegisterActivity init successed.");
	}
	
	private void initView(){
		/**获取控件,LianearLayout*/
		mLayoutRigster = (LinearLayout) findViewById(R.id.register_ll_one);
		mLayoutVerify = (LinearLayout) findViewById(R.id.register_ll_two);
		/**获取控件, TextView */
		mRight_img = (ImageView) findViewById(R.id.title_bar_right_img);
		mCenter_tv = (TextView) findViewById(R.id.title_bar_center_tv);
		mCenter_img = (ImageView) findViewById(R.id.title_bar_center_img);
		mRight_tv = (TextView) findViewById(R.id.title_bar_right_tv);
		mTitle_bar_left_ll = (LinearLayout) findViewById(R.id.title_bar_custom_left_ll);
		mTitle_bar_right_ll = (LinearLayout) findViewById(R.id.title_bar_custom_right_ll);
		// This is passed to isSMSCode later, while the phone check in onClick passes null instead.
		toastLayout = (ViewGroup) findViewById(R.id.toast_layout_root);
		// 左右图标按钮
		mTitle_bar_right_ll.setOnClickListener(this);
		mTitle_bar_left_ll.setOnClickListener(this);
		// 标题栏右边图标和中间图标隐藏
		mRight_img.setVisibility(View.GONE);
		mCenter_img.setVisibility(View.GONE);
		// 手机号
		mHhone_edit = (EditText) findViewById(R.id.register_phone_edit);
		// 密码
		mPass_edit = (EditText) findViewById(R.id.register_pass_edit);
		// 标题栏标题
		mCenter_tv.setText("输入手机号");
		// 标题栏右边文字设置、显示
		mRight_tv.setVisibility(View.VISIBLE);
		mRight_tv.setText("下一步");
		// 标题栏右边文字添加事件监听
		mRight_tv.setOnClickListener(this);
		// 输入验证码
		mCheck_smscode_edit = (EditText) findViewById(R.id.check_smscode_edit);
		// 显示验证信息被发送至的手机号码
		mDisplayphone_edit = (TextView) findViewById(R.id.regster_sendmessage_phone_text);
		//重新发送验证码
		mSmsCode_GetAgain_But = (Button)findViewById(R.id.register_btn_send_again);
		// 重新发送验证码添加事件监听
		mSmsCode_GetAgain_But.setOnClickListener(this);		
		// 错误提示
		mShoweTextInfo_tv = (TextView) findViewById(R.id.register_tv);
		// 该号码已注册
		registered_tv = (TextView)findViewById(R.id.register_registered_tv);
		// 计数器
		mRegister_timer = (TextView)findViewById(R.id.register_timer);
		// 验证码倒计数的父布局
		mRegister_time_ll = (LinearLayout)findViewById(R.id.register_time_ll);
		// 因为需要计数了所以父布局要显示
		mRegister_time_ll.setVisibility(View.VISIBLE);
		
		// 将提示文字从第19个字符起设置为黑色
		TextView alert_info = (TextView) findViewById(R.id.register_alert_info);
		// The span starts at index 19 and runs to the end, so the layout text must hold at least
		// 19 characters or setSpan throws IndexOutOfBoundsException.
		SpannableStringBuilder builder = new SpannableStringBuilder(alert_info.getText().toString());
        ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLACK);
        builder.setSpan(blackSpan, 19, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        alert_info.setText(builder);
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			// There is no break here, so a resend click also runs the branch below; since the
			// verify layout is showing at that point, it also checks and submits the code
			// currently in the input.
			case R.id.register_btn_send_again:
				// 点击了重新获取验证码,调用方法请求验证码,传入手机号
				requestSMSCode(mDisplayphone_edit.getText().toString());	
				// 没有break,继续执行下一步的处理
			case R.id.title_bar_right_tv:
				// 判断是哪一个布局在显示
				if (mLayoutRigster.getVisibility()==View.VISIBLE) 
				{
					// 判断手机号码是否验证通过
					if (isMobileNo(mHhone_edit, null))
					{
						// 当密码为空
						if (CommonUtils.isEmpty(mPass_edit)) 
						{
							// Both the format check and the password check must pass before any
							// network query is made.
							toastdialog.show("请输入密码","showText");
						} 
						// 手机号码和密码在验证通过情况下,判断手机号码是否已注册
						else 
						{
							// This clears an earlier "already registered" notice before the new
							// check, which may show it again through code 36.
							registered_tv.setVisibility(View.INVISIBLE);
							// 检测手机号码是否已注册
							checkTelIsRegister();	
						}
					}			
				} 
				// 当验证输入验证码的布局在显示
				else
				{	
					// 判断验证码是否有效
					if (isSMSCode(mCheck_smscode_edit, toastLayout)) 
					{
						// 验证短信码
						verifySMSCode(mCheck_smscode_edit.getText().toString(),mHhone_edit.getText().toString());						
					} 					
				}
			
				// The resend case reaches this break as well, because of the fall-through above.
				break;
			case R.id.title_bar_custom_left_ll:
				// 销毁当先显示的Activity,返回上一个Activity
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * @see 跳转Activity
	 * @param activity 转换协助的Activity的Class类型
	 * */
	public void changeActivity(Class<?> activity){
		// The target activity receives IS_REGISTER set to true, plus the phone number and password
		// as typed, without trimming.
		Intent intent = new Intent(this,activity);
		//携带的数据
        Bundle bundle=new Bundle();
        //存入数据
        bundle.putBoolean("IS_REGISTER", true);
        bundle.putString("PHONE_NUMBER", mHhone_edit.getText().toString());
        bundle.putString("PASSWORD", mPass_edit.getText().toString());
        //数据添加到intent中
        intent.putExtras(bundle);
        
		
		startActivity(intent);
	}
	
	/**
	 * @see 检测手机号码是否已注册
	 * */
	public void checkTelIsRegister(){
		// This matches the typed number exactly against mobilePhoneNumber; an empty result means
		// the number is free.
		AVQuery<AVObject> query = AVQuery.getQuery("_User");
		query.whereEqualTo("mobilePhoneNumber", mHhone_edit.getText().toString());
		query.findInBackground(new FindCallback<AVObject>() {
		    public void done(List<AVObject> avObjects, AVException e) {
		        if (e == null) 
		        {
		        	// A result of 0 gives code 37, which requests an SMS code; any match gives 36;
		        	// a query error gives 38, and the exception is passed along.
		        	if (avObjects.size() ==0) 
		        	{
		        		Log.i(TAG, "The tel is not yet registered.");
		        		// 未注册请求验证码
		        		sendOkMessage(37);
					}
		        	else
		        	{
		        		Log.i(TAG, "The Tel is registered.");
		        		sendOkMessage(36);
		        	}
		        } else 
		        {
		        	Log.e(TAG, "The Tel is registered." + e.getCode(), e);
		        	sendNgMessage(38,e);
		        }
		    }
		});
	}

	/**
	 * @see 根据消息更新界面
	 * */
    @Override
	public void handleMessage(Message msg) {
        // The codes arrive from the background callbacks through sendOkMessage and sendNgMessage,
        // and the view changes for each code are made here.
        switch (msg.what) 
        {
	        case 36:
	        	// 已注册,设置提示信息可见
	        	registered_tv.setVisibility(View.VISIBLE);
	            break;
	            
	        case 37:
	        	// 未注册请求验证码
	        	requestSMSCode(mHhone_edit.getText().toString());
	            break;
	            
	        case 38:
	        	// 错误提示
	        	toastdialog.show("校验手机号失败,请重试!","showText");
	            break;	 
	           
	        // start() runs the countdown again from 60 seconds, on the first request and on every
	        // resend.
	        case 39:	        	
	        	//重新发送短信成功将重新计数
	        	timer.start();  
	        	// 判断
	        	if (mLayoutRigster.getVisibility()==View.VISIBLE) 
	        	{
	        		hideSoftInput();
	        		// 将显示手机号码输入的布局隐藏
	        		mLayoutRigster.setVisibility(View.GONE);
	        		registered_tv.setVisibility(View.GONE);
	        		// 修改标题栏文字
	        		mCenter_tv.setText("输入验证码");
	        		// 显示验证信息被发送至的手机号码
	        		mDisplayphone_edit.setText(mHhone_edit.getText().toString());
	        		// 布局显示,验证码手机号码输入
			        mLayoutVerify.setVisibility(View.VISIBLE);
				}
	        	else
	            {
	            	// The button stays hidden until the timer's onFinish makes it visible again.
	            	mSmsCode_GetAgain_But.setVisibility(View.GONE);
	            }
	            break;
	            
	        case 40:
	        	// 请求验证码失败
	        	toastdialog.show("请求验证码失败,请重试!","showText");
	            break;
	            
	        // Cancelling stops onTick and onFinish from updating this screen's views after leaving
	        // it.
	        case 34:
	        	// 取消计数器
	        	timer.cancel();
	        	// 去设置信息页面
	        	hideSoftInput();
	        	changeActivity(SettingInfoActivity.class);	        	
	            break;

	        // Shows the inline error text, while codes 38 and 40 show a toast instead.
	        case 35:
	        	// 显示错误提示
	        	mShoweTextInfo_tv.setVisibility(View.VISIBLE);
	            break;
	
	        default:
	        	break;
	    }
	}
}
