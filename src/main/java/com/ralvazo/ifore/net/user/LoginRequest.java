/*
 * Login requests to the user-system API. A shared onResponse marks the user as logged in and posts
 * message 261 with the returned user. Two nested variants send either a username and password or a
 * third-party JSON string and type; in each, the same values are the request parameters and the
 * token inputs. On failure, the base posts an empty 61701, while AppLoginRequset posts 61701 with
 * the error code.
 */
package com.ralvazo.ifore.net.user;

import android.os.Message;

import com.ralvazo.ifore.application.FrontierApplication;
import com.ralvazo.ifore.bean.rootbean.RequestUserInfoBean;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.DataCountUtils;
import com.ralvazo.ifore.utils.SharedPreferenceUtil;

import java.util.Map;

/**
 * The constructor fixes the response type to RequestUserInfoBean for both variants.
 */
public abstract class LoginRequest extends UserSystemRequest<RequestUserInfoBean> {

	public LoginRequest() {
		super(RequestUserInfoBean.class);
	}

	/**
	 * 使用用户名密码登陆的请求
	 * 
	 */
	public static class AppLoginRequset extends LoginRequest {
		private String mName;
		private String mPassword;

		public AppLoginRequset(String name, String password) {
			mName = name;
			mPassword = password;
		}

		@Override
		protected String getApiUrl() {
			return URL_NEW_REQUEST_LOGIN;
		}


		@Override
		protected void initParams(Map<String, String> params) {
			super.initParams(params);
			params.put(USER_NAME, mName);
			params.put(PASSWORD, mPassword);
		}

		@Override
		protected String[] getTokenKeys() {
			return new String[] { USER_NAME, PASSWORD, };
		}

		@Override
		protected void onResponse(RequestUserInfoBean resultBean) {
			// The login name is stored as the last login phone before the shared LoginRequest
			// handling runs.
			SharedPreferenceUtil.saveLastLoginPhone(mName);
			super.onResponse(resultBean);		
		}

		@Override
		protected void onError(int code, String msg) {
			// Unlike the base onError, which sends an empty 61701, this puts the server error code
			// in arg1 so the receiver can tell failures apart.
			Message message=Message.obtain(mHandler);
			message.what=61701;
			message.arg1=code;
			message.sendToTarget();
		}
	}

	/* 三方登陆请求 */
	public static class ThirdLoginRequest extends LoginRequest {
		private String mJsonStr;
		private String mType;

		public ThirdLoginRequest(String strjson, String type) {
			mJsonStr = strjson;
			mType = type;
		}

		@Override
		protected String getApiUrl() {
			return URL_ThirdLogin;
		}

		@Override
		protected void initParams(Map<String, String> params) {
			super.initParams(params);
			params.put(EXTRA_JSON, mJsonStr);
			params.put(TYPE, mType);
		}

		@Override
		protected String[] getTokenKeys() {
			return new String[] { EXTRA_JSON, TYPE, };
		}

		@Override
		protected void onResponse(RequestUserInfoBean resultBean) {
			super.onResponse(resultBean);
			// The event is counted only after the shared login handling, with mType used as the
			// event id.
			DataCountUtils.countEevent(FrontierApplication.getInstance() , mType) ;
		}

	}

	@Override
	protected void onResponse(RequestUserInfoBean resultBean) {
		// super first saves any sn_check values in UserSystemRequest; only then is the user logged
		// in and 261 posted with the same user object.
		super.onResponse(resultBean);
		CommonUtils.login(mResult.getResult());
		Message msg = Message.obtain(mHandler);
		msg.what = 261;
		msg.obj = resultBean.getResult();
		msg.sendToTarget();
	}


	@Override
	protected void onError(int code, String msg) {
		// ThirdLoginRequest inherits this, so its failures carry no code.
		mHandler.sendEmptyMessage(61701);
	}

}
