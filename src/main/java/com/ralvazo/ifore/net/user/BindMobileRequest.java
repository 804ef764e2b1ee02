package com.ralvazo.ifore.net.user;

import android.os.Message;

import com.ralvazo.ifore.bean.rootbean.RequestUserInfoBean;
import com.ralvazo.ifore.utils.CommonUtils;

import java.util.Map;

/**
 * Binds a checked mobile number to the user; the user's new data is kept and 274 sent. A failure
 * gives 61714 with the server's message in obj.
 */
public class BindMobileRequest extends UserSystemRequest<RequestUserInfoBean> {
	private String mUserId;
	private String mMobile;

	public BindMobileRequest(String userId, String mobile) {
		super(RequestUserInfoBean.class);
		mUserId = userId;
		mMobile = mobile;
	}

	@Override
	protected void onResponse(RequestUserInfoBean resultBean) {
		super.onResponse(resultBean);
		CommonUtils.setUser(resultBean.getResult());
		Message msg = Message.obtain(mHandler);
		msg.what = 274;
		msg.obj = resultBean.getResult();
		msg.sendToTarget();
	}

	@Override
	protected void onError(int code, String msg) {
		Message message = Message.obtain(mHandler);
		message.what = 61714;
		message.obj = msg;
		message.sendToTarget();
	}

	@Override
	protected String getApiUrl() {
		return URL_BIND_MOBILE;
	}

	@Override
	protected void initParams(Map<String, String> params) {
		super.initParams(params);
		params.put(USER_ID, mUserId);
		params.put(MOBILE, mMobile);
	}

	@Override
	protected String[] getTokenKeys() {
		return new String[] { USER_ID, MOBILE };
	}

}
