/*
 * Sends the forgetCode action with an email address and an image verification code. It also sends
 * the session id header, which must be set first with setSessionIdInHeader. A response posts the
 * bean's error_msg text with what 1284; an error posts 62724 with its text.
 */
package com.ralvazo.ifore.net.government;

import android.os.Message;

import com.ralvazo.ifore.bean.government.BaseBean;

import java.util.Map;

public class GovernmentForgetCodeRequest extends GovernmentRequest<BaseBean> {

	private String email;
	private String verifyCode;
	private String mSessionIdInHeader;

	public void setSessionIdInHeader(String mSessionIdInHeader) {
		this.mSessionIdInHeader = mSessionIdInHeader;
	}

	public GovernmentForgetCodeRequest(String email, String verifyCode) {
		super(BaseBean.class);
		this.email = email;
		this.verifyCode = verifyCode;
	}

	@Override
	protected void initParams(Map<String, String> params) {
		params.put(GoverKeys.KEY_ACTION, "forgetCode");
		params.put(GoverKeys.KEY_EMAIL, email);
		params.put(GoverKeys.KEY_IMGCODE_VALUE, verifyCode);

	}

	@Override
	protected void onResponse(BaseBean resultBean) {
		Message msg = Message.obtain(mHandler);
		msg.what = 1284;
		// The text comes from error_msg even on this response path, so it may be null if the
		// server sent none.
		msg.obj = resultBean.getError_msg();
		msg.sendToTarget();
	}

	@Override
	protected void onError(int code, String msg) {
		Message tMsg = Message.obtain(mHandler);
		tMsg.what = 62724;
		tMsg.obj = msg;
		tMsg.sendToTarget();
	}

	@Override
	protected Map<String, String> getHeaders() {
		Map<String, String> header = super.getHeaders();
		// Null if setSessionIdInHeader was not called before the headers are built.
		header.put("__SessionIdInHeader", mSessionIdInHeader);

		return header;
	}
}
