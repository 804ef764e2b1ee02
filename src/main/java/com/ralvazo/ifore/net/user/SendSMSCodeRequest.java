/*
 * Asks the user-system API to send an SMS code to a mobile number, which is both the parameter and
 * the only token input. Success posts 258 and failure posts 61698 to the handler; neither message
 * carries data.
 */
package com.ralvazo.ifore.net.user;

import com.ralvazo.ifore.bean.rootbean.BaseUserSystemBean;

import java.util.Map;

public class SendSMSCodeRequest extends UserSystemRequest<BaseUserSystemBean> {
	private String mMobile;

	public SendSMSCodeRequest(String mobile) {
		super(BaseUserSystemBean.class);
		mMobile = mobile;
	}

	@Override
	protected void onResponse(BaseUserSystemBean resultBean) {
		super.onResponse(resultBean);
		mHandler.sendEmptyMessage(258);
	}

	@Override
	protected void onError(int code, String msg) {
		mHandler.sendEmptyMessage(61698);
	}

	@Override
	protected String getApiUrl() {
		return URL_NEW_SENDSMSCODE;
	}

	@Override
	protected void initParams(Map<String, String> params) {
		super.initParams(params);
		params.put(MOBILE, mMobile);

	}

	@Override
	protected String[] getTokenKeys() {
		return new String[] { MOBILE };
	}

}
