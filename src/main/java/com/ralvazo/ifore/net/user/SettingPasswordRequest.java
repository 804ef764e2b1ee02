/*
 * Changes the logged-in user's password by sending the old and new values. The token is the MD5 of
 * the user id, new password and old password, in that order, followed by the salt. Success posts
 * an empty 269; failure posts 61709.
 */
package com.ralvazo.ifore.net.user;

import android.os.Message;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.bean.rootbean.RequestUserInfoBean;

import java.util.Map;

public class SettingPasswordRequest extends
		UserSystemRequest<RequestUserInfoBean> {
	private String mOldPsw;
	private String mNewPsw;

	public SettingPasswordRequest(String oldPsw, String newPsw) {
		super(RequestUserInfoBean.class, true);
		mOldPsw = oldPsw;
		mNewPsw = newPsw;
	}

	@Override
	protected void initParams(Map<String, String> params) {
		super.initParams(params);
		params.put(OLD_PASSWORD, mOldPsw);
		params.put(NEW_PASSWORD, mNewPsw);
	}

	@Override
	protected void onResponse(RequestUserInfoBean resultBean) {
		super.onResponse(resultBean);
		mHandler.sendEmptyMessage(269);
	}

	@Override
	protected void onError(int code, String msg) {
		super.onError(code, msg);
		Message message = Message.obtain(mHandler);
		message.what = 61709;
		// Only -100020 puts a string resource id in arg1. Other codes leave arg1 at 0 from the
		// freshly obtained message.
		if (code == -100020){
			message.arg1=R.string.txt_error_password;	
		}

		message.sendToTarget();
	}

	@Override
	protected String[] getTokenKeys() {
		// The order here fixes the hash input and differs from the order of the put calls in
		// initParams.
		return new String[] { USER_ID, NEW_PASSWORD, OLD_PASSWORD, };
	}

	@Override
	protected String getApiUrl() {
		return URL_SettingPassword;
	}

}
