/*
 * Signs a user in, either with a mobile number and password or through a Weibo, QQ or WeChat
 * account that ShareSDK authorizes and that is then exchanged for a LeanCloud AVUser login. Click
 * handlers and SDK callbacks do no UI work of their own: they post numbered messages to the
 * inherited mHandler, and handleMessage acts on them by showing or dismissing the loading dialog,
 * showing toasts, or broadcasting the login action and finishing. A password login ends by storing
 * the user's object id in the USER_ID_TABLE preferences. A third-party login ends by passing the
 * platform nickname and avatar to updateUser. Third-party buttons appear only for client apps
 * found installed on the device.
 */
package com.ralvazo.ifore.newsapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.SaveCallback;
import com.ralvazo.ifore.R;
import com.ralvazo.ifore.custom.CommonUtils;
import com.ralvazo.ifore.custom.LoadingDialog;
import com.ralvazo.ifore.custom.ShearUseSofCheck;
import com.ralvazo.ifore.home.IForeActivity;
import com.ralvazo.ifore.home.ShareDialogLinearLayout;
import com.ralvazo.ifore.view.ImageOnTouchListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends IForeActivity implements View.OnClickListener {

	private static final String TAG = "LoginActivity";
	private TextView mRight_tv;
	private TextView mCenter_tv;
	private ImageView mCenter_img;
	private ImageView mRight_bt;
	private TextView mLogin_tv_register;
	private TextView mLogin_tv_reset_password;
	private LinearLayout mTitle_bar_left_ll;
	private EditText mMobile_no_eidt;
	private EditText mMobile_pass_eidt;
	private Button mLogin_enter_but;
	/**
	 * Static, assigned in iniView and read by saveUserId, so saveUserId must not run before
	 * iniView has executed.
	 */
	private static SharedPreferences mSharedPreferences;
	private LinearLayout mLongin_3paty_ll;
	private LinearLayout mSina_ll,mWexiXin_ll,mQQ_ll;
	public static LoginActivity instance = null;

    static final int LOGIN_SUCESS = 1;
    static final int LOGIN_FAIL = 2;
	
	/**
	 * Package names of the supported clients. Their order sets the left-to-right order of the
	 * third-party login tiles.
	 */
	ArrayList<String> ShareSoftList = new ArrayList<String>();

	/**
	 * One dialog serves both login flows. Each path that shows it dismisses it again in a callback
	 * or in handleMessage.
	 */
	private LoadingDialog loadingdialog;
	private ViewGroup toastLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Initialized before the views are wired, so the SDK is set up before any tile tap can
		// reach ShareSDK.getPlatform in platformLogin.
		ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
		iniView();
		Log.i(TAG, "LoginActivity init successed.");
	}

	private void iniView() {
		// Opens the preferences store that saveUserId writes into after a successful password
		// login.
		mSharedPreferences=getSharedPreferences("USER_ID_TABLE", MODE_PRIVATE);
		mRight_bt = (ImageView) findViewById(R.id.title_bar_right_img);
		mCenter_tv = (TextView) findViewById(R.id.title_bar_center_tv);
		mCenter_img = (ImageView) findViewById(R.id.title_bar_center_img);
		mRight_tv = (TextView) findViewById(R.id.title_bar_right_tv);

		mLogin_tv_register = (TextView) findViewById(R.id.login_tv_register);
		mTitle_bar_left_ll = (LinearLayout) findViewById(R.id.title_bar_custom_left_ll);
		mLogin_tv_reset_password = (TextView) findViewById(R.id.login_tv_reset_password);
		mMobile_no_eidt = (EditText) findViewById(R.id.login_mobiel_no_edit);
		mMobile_pass_eidt = (EditText) findViewById(R.id.login_mobiel_pass_edit);

		mLogin_enter_but = (Button) findViewById(R.id.login_enter_but);
		mLogin_enter_but.setOnClickListener(this);

		mLogin_tv_reset_password.setOnClickListener(this);
		mTitle_bar_left_ll.setOnClickListener(this);
		mLogin_tv_register.setOnClickListener(this);

		// Only the centre title text is used on this screen, so the other title bar parts are
		// hidden.
		mRight_tv.setVisibility(View.GONE);
		mRight_bt.setVisibility(View.GONE);
		mCenter_img.setVisibility(View.GONE);

		mCenter_tv.setText(R.string.gongneng_denglu);

		mLongin_3paty_ll = (LinearLayout) findViewById(R.id.longin_thitypaty_ll);
		// With all three clients installed, this order yields the tiles WeChat, Weibo, QQ. The
		// list must be filled before checkLiongin3PatySoft reads it.
		ShareSoftList.add("com.tencent.mm");
		ShareSoftList.add("com.sina.weibo");
		ShareSoftList.add("com.tencent.mobileqq");
		checkLiongin3PatySoft();
		
		toastLayout = (ViewGroup) findViewById(R.id.toast_layout_root);
		loadingdialog = LoadingDialog.getInstance(LoginActivity.this);
	}

    /**
     * Rebuilds the third-party row. For each package in ShareSoftList that is installed, it adds a
     * vertical tile with layout weight 1 so the tiles share the row. Each tile's click posts 213
     * (WeChat), 211 (Weibo) or 212 (QQ). For example, if only WeChat and QQ are installed, the row
     * gets exactly two tiles, and Weibo login is unreachable.
     */
    private void checkLiongin3PatySoft(){
    	String type ="LOGIN_SCREEN";
    	mLongin_3paty_ll.setOrientation(LinearLayout.HORIZONTAL);
    	// Clearing first keeps repeated calls from stacking duplicate tiles.
    	mLongin_3paty_ll.removeAllViews();
    	for (int i = 0; i < ShareSoftList.size(); i++) {
    		if (ShearUseSofCheck.isApkInstalled(LoginActivity.this,
    				ShareSoftList.get(i))) {
    			if ("com.tencent.mm".equals(ShareSoftList.get(i))) {
    				ShareDialogLinearLayout  weiff = new ShareDialogLinearLayout(
    						LoginActivity.this, "微信登录", R.drawable.wenzhangye_fengxiangtubiao_weixin,type );
    				weiff.setOrientation(LinearLayout.VERTICAL);
    				LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1);
    				weiff.setLayoutParams(parms);
    				mLongin_3paty_ll.addView(weiff);
    				weiff.setOnTouchListener(new ImageOnTouchListener());
    				weiff.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The tap only posts a message; handleMessage shows the loading dialog
							// and starts platformLogin.
							mHandler.sendEmptyMessage(213);
						}
					});
    			}

    			if ("com.sina.weibo".equals(ShareSoftList.get(i))) {
    				ShareDialogLinearLayout  weibo = new ShareDialogLinearLayout(
    						LoginActivity.this, "微博登录", R.drawable.wenzhangye_fengxiangtubiao_weibo,type);
    				weibo.setOrientation(LinearLayout.VERTICAL);
    				LinearLayout.LayoutParams parmsweibo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1);
    				weibo.setLayoutParams(parmsweibo);
    				mLongin_3paty_ll.addView(weibo);
    				weibo.setOnTouchListener(new ImageOnTouchListener());
    				weibo.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						mHandler.sendEmptyMessage(211);
					}
				});
    			}

    			if ("com.tencent.mobileqq".equals(ShareSoftList.get(i))) {
    				ShareDialogLinearLayout qq = new ShareDialogLinearLayout(
    						LoginActivity.this, "QQ登录", R.drawable.wenzhangye_fengxiangtubiao_qq,type);
    				qq.setOrientation(LinearLayout.VERTICAL);
    				LinearLayout.LayoutParams qqparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1);
    				qq.setLayoutParams(qqparams);
    				mLongin_3paty_ll.addView(qq);
    				qq.setOnTouchListener(new ImageOnTouchListener());
    				qq.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Log.d(TAG, "  qq.setOnClickListener");
							mHandler.sendEmptyMessage(212);						}
					});
    			}
    		}
    	}

    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.login_enter_but:
			leanCloudLogin();
			break;
		case R.id.login_tv_register:
			changeActivity(RegisterActivity.class);
			break;
		case R.id.login_tv_reset_password:
			changeActivity(ResetPasswordActivity.class);
			break;
		// The title bar back area closes the screen without logging in.
		case R.id.title_bar_custom_left_ll:
			finish();
			break;

		default:
			break;
		}
	}

	public void changeActivity(Class<?> activity) {
		Intent intent = new Intent(LoginActivity.this, activity);
		startActivity(intent);
	}

	/**
	 * Validates before any network call. If isMobileNo rejects the number, the method returns and
	 * isMobileNo is left to handle the feedback. An empty password shows a toast and sends no
	 * request. Otherwise it shows the dialog and logs in in the background, and the callback posts
	 * 207 with the object id or 208 with the exception.
	 */
	public void leanCloudLogin() {
		if (!isMobileNo(mMobile_no_eidt, toastLayout)) {
			return;
		} else if (CommonUtils.isEmpty(mMobile_pass_eidt)) {
			toastdialog.show("请输入密码","showText");
		} else {
			loadingdialog.show("正在登录,请稍后...");
			String mobileNo = mMobile_no_eidt.getText().toString();
			String password = mMobile_pass_eidt.getText().toString();
			AVUser.loginByMobilePhoneNumberInBackground(mobileNo, password,
					new LogInCallback<AVUser>() {
						@Override
						public void done(AVUser user, AVException e) {
							if (e != null) {
								// 登录失败
								Log.e(TAG, "Login failed->" + e.getCode(), e);
								// handleMessage case 208 turns the ERROR_CODE in the message data
								// into a specific toast.
								sendNgMessage(208, e);
							} else {
								// 登录成功
								Log.i(TAG, "Login successed.");
								Bundle data = new Bundle();
								// Case 207 reads this key to persist the id.
								data.putString("USER_ID", user.getObjectId());
								sendOkMessage(207, data);
							}
						}
					});
		}
	}

	/**
	 * commit writes synchronously, so the id is stored before case 207 broadcasts and finishes. A
	 * later login overwrites the previous id.
	 */
	public void saveUserId(String id) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString("USER_ID", id);
		editor.commit();
	}
	
	//*******************三方登录******************//
	/**
	 * 授权登录
	 * 
	 * @param context
	 * @param name
	 *            平台名称
	 * @param avusername
	 *            第三方登录AVOS存入用户名
	 */
	public void platformLogin(final Context context, String name,
			final String avusername) {
		// If the platform already holds a valid authorization with a user id, the authorization UI
		// is skipped and the cached credentials go straight to LeanCloud.
		final Platform plat = ShareSDK.getPlatform(context, name);
		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			if (userId != null) {
				loginWithAuthData(plat, avusername);
				return;
			}
		}
		// 授权监听
		plat.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform arg0, int arg1, Throwable e) {
				// On an authorization error the dialog is closed here, and what 42 carries the
				// message to handleMessage so the toast is shown from there.
				loadingdialog.dismiss();
				String eMsg = "登录授权失败";
				Log.e(TAG, avusername + eMsg);
				// A missing WeChat client replaces the generic failure text with a specific one.
				if (e instanceof WechatClientNotExistException) {
					eMsg = "微信客户端未安装";
					Log.e(TAG, eMsg);
				}
				Message msg = Message.obtain();
				msg.what = 42;
				Bundle data = new Bundle();
				data.putString("ERROR_MSG", eMsg);
				msg.setData(data);
				mHandler.sendMessage(msg);
			}

			@Override
			public void onComplete(Platform plat, int arg1,
					HashMap<String, Object> arg2) {
				// 第三方授权成功,绑定AVOSCloud第三方登录
				Log.i(TAG, avusername + "登录授权成功");
				// The dialog is left open on success, so it stays up through the LeanCloud step,
				// and loginWithAuthData dismisses it.
				loginWithAuthData(plat, avusername);
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				loadingdialog.dismiss();
				Log.i(TAG, avusername + "登录授权取消");
				Message msg = Message.obtain();
				msg.what = 42;
				Bundle data = new Bundle();
				data.putString("ERROR_MSG", "已取消登录授权");
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		});
		plat.SSOSetting(true);// true不使用SSO授权
		// Starts the platform request; its outcome arrives in the listener set above.
		plat.showUser(null);
	}

	/**
	 * AVOSCloud第三方登录
	 * 
	 * @param plat
	 * @param avusername
	 *            AVOS存入用户名
	 */
	public void loginWithAuthData(final Platform plat, final String avusername) {
		// Builds LeanCloud auth data from the platform's stored token, its expiry time as a
		// string, the label passed in ("weibo", "qq" or "weixin"), and the platform user id.
		AVUser.AVThirdPartyUserAuth auth = new AVUser.AVThirdPartyUserAuth(
				plat.getDb().getToken(), String.valueOf(plat.getDb()
						.getExpiresTime()), avusername, plat.getDb().getUserId());
		AVUser.loginWithAuthData(auth, new LogInCallback<AVUser>() {
			@Override
			public void done(AVUser user, AVException e) {
				// Dismissed before branching, so the dialog closes whether the LeanCloud login
				// succeeds or fails.
				loadingdialog.dismiss();
				if (e == null) {
					// 第三方登录成功
					Log.i(TAG, "LeanCloud login with auth data successed.");
					Bundle data = new Bundle();
					// The platform nickname and avatar travel in the message so case 41 can hand
					// them to updateUser.
					data.putString("SHARE_USER_NAME", plat.getDb().getUserName());
					data.putString("SHARE_USER_ICON", plat.getDb().getUserIcon());
					sendOkMessage(41, data);
				} else {
					// 第三方登录失败
					Log.e(TAG,
							"LeanCloud login with auth data failed->"
									+ e.getCode(), e);
					// Reuses what 42, so a LeanCloud failure produces the same toast path as a
					// failed authorization.
					sendNgMessage(42, e);
				}
			}
		});
	}

	@Deprecated
	public void changeUserName(String name) {
		AVUser user = AVUser.getCurrentUser();
		user.setUsername(name);
		user.saveInBackground(new SaveCallback() {
			@Override
			public void done(AVException e) {
			}
		});
	}

	@Deprecated
	public void changeUserUrl(String url) {
		AVUser user = AVUser.getCurrentUser();
		// 使用put方法添加数据，类型为String
		user.put("imgUrl", url);
		// 保存到云端
		user.saveInBackground(new SaveCallback() {
			@Override
			public void done(AVException e) {
			}
		});
	}

	@Override
	public void handleMessage(Message msg) {
		// Reset on every call. Only the case that runs assigns them.
		String nameWeibo=null, nameQQ=null, nameWeixin =null, eMsg=null;
		int code = 0;
		switch (msg.what) {
		/** 微博登录 */
		case 211:
			nameWeibo = "weibo";
			Log.i(TAG, "微博登录授权中...");
			// The dialog is shown before platformLogin, because that method may skip straight to
			// the LeanCloud login when a cached authorization exists.
			loadingdialog.show("微博登录授权中...");
			platformLogin(LoginActivity.this, SinaWeibo.NAME, nameWeibo);
			break;
		/** QQ登录 */
		case 212:
			nameQQ = "qq";
			Log.i(TAG, "QQ登录授权中...");
			loadingdialog.show("QQ登录授权中...");
			platformLogin(LoginActivity.this, QQ.NAME, nameQQ);
			break;
		/** 微信登录 */
		case 213:
			nameWeixin = "weixin";
			Log.i(TAG, "微信登录授权中...");
			loadingdialog.show("微信登录授权中...");
			platformLogin(LoginActivity.this, Wechat.NAME, nameWeixin);
			break;
			
		case 207:
			loadingdialog.dismiss();
			saveUserId(msg.getData().getString("USER_ID"));
			sendBroadcast("com.ralvazo.ifore.ACTION_LOGIN_OK");
			finish();
			break;

		case 208:
			loadingdialog.dismiss();
			eMsg = "登录失败,请重试!";
			// For example, ERROR_CODE 211 gives the unregistered-number message, 210 gives the
			// wrong-password message, and any other code keeps the generic retry text.
			code = msg.getData().getInt("ERROR_CODE");
			if (code == 211) {
				eMsg = "该手机号未注册!";
			} else if (code == 210) {
				eMsg = "密码错误!";
			}
			toastdialog.show(eMsg,"showText");
			break;
			
			
		case 42: // AVOSCloud第三方登录后，授权失败
			loadingdialog.dismiss();
			eMsg = msg.getData().getString("ERROR_MSG");
			// An empty or absent ERROR_MSG falls back to the generic authorization-failed text.
			if (CommonUtils.isEmpty(eMsg)) {
				eMsg = "登录授权失败";
			}
			toastdialog.show(eMsg, "showText");
			break;
		case 41: // AVOSCloud第三方登录后，授权成功
			
			String username = msg.getData().getString("SHARE_USER_NAME");
			String imgUrl = msg.getData().getString("SHARE_USER_ICON");
			Map<String, String> map = new HashMap<String, String>();
			map.put("username", username);
			map.put("imgUrl", imgUrl);
			// The broadcast and finish follow in this same case, right after updateUser is called.
			updateUser(map); // 更新AVOSCloud用户信息
			sendBroadcast("com.ralvazo.ifore.ACTION_LOGIN_OK");
			loadingdialog.dismiss();
			finish();
			break;

		default:
			break;
		}
	}
	
}
