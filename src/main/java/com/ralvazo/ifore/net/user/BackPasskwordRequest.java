package com.ralvazo.ifore.net.user;

import android.os.Message;

import com.ralvazo.ifore.bean.rootbean.BaseUserSystemBean;

import java.util.Map;

/**
 * Sets a new password for a mobile number whose SMS code was checked (265). A failure gives 61705
 * with the server code in arg1 (-100010: the mobile is not registered).
 */
public class BackPasskwordRequest extends UserSystemRequest<BaseUserSystemBean> {
	private String mMobile;
	private String mPassword;

	public BackPasskwordRequest(String mobile, String password) {
		super(BaseUserSystemBean.class);
		mMobile = mobile;
		mPassword = password;
	}

	@Override
	protected void onResponse(BaseUserSystemBean resultBean) {
		super.onResponse(resultBean);
		mHandler.sendEmptyMessage(265);
	}

	@Override
	protected void onError(int code, String msg) {
		Message message = Message.obtain(mHandler);
		message.what = 61705;
		message.arg1 = code;
		message.sendToTarget();
	}

	@Override
	protected String getApiUrl() {
		return URL_FindBackPwd;
	}

	@Override
	protected void initParams(Map<String, String> params) {
		super.initParams(params);
		params.put(MOBILE, mMobile);
		params.put(PASSWORD, mPassword);
	}

	@Override
	protected String[] getTokenKeys() {
		return new String[] { MOBILE, PASSWORD };
	}

}
