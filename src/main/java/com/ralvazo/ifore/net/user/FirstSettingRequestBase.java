package com.ralvazo.ifore.net.user;

import android.os.Message;

import com.ralvazo.ifore.bean.rootbean.RequestUserInfoBean;
import com.ralvazo.ifore.utils.CommonUtils;

import java.util.Map;

/**
 * Creates the account of a verified mobile number with its first settings (display name,
 * password, gender, invite code) and logs the new user in (260). A failure gives 61700 with the
 * server code in arg1 (-100030: the invite code does not exist).
 */
public class FirstSettingRequestBase extends UserSystemRequest<RequestUserInfoBean> {
	private String mMobile;
	private String mTruename;
	private String mPassword;
	private String mGender;
	private String mInviteCode;

	public FirstSettingRequestBase(String mobile, String truename, String password, String gender,
			String inviteCode) {
		super(RequestUserInfoBean.class);
		mMobile = mobile;
		mTruename = truename;
		mPassword = password;
		mGender = gender;
		mInviteCode = inviteCode;
	}

	@Override
	protected void onResponse(RequestUserInfoBean resultBean) {
		super.onResponse(resultBean);
		CommonUtils.login(resultBean.getResult());
		Message msg = Message.obtain(mHandler);
		msg.what = 260;
		msg.obj = resultBean.getResult();
		msg.sendToTarget();
	}

	@Override
	protected void onError(int code, String msg) {
		Message message = Message.obtain(mHandler);
		message.what = 61700;
		message.arg1 = code;
		message.sendToTarget();
	}

	@Override
	protected String getApiUrl() {
		return URL_NEW_REQUEST_SET_USER_INFO;
	}

	@Override
	protected void initParams(Map<String, String> params) {
		super.initParams(params);
		params.put(MOBILE, mMobile);
		params.put(USER_TRUENAME, mTruename);
		params.put(PASSWORD, mPassword);
		params.put(USER_GENDER, mGender);
		params.put(INVITE, mInviteCode);
	}

	@Override
	protected String[] getTokenKeys() {
		return new String[] { MOBILE, USER_TRUENAME, PASSWORD };
	}

}
