package com.ralvazo.ifore.net.user;

import android.os.Message;

import com.ralvazo.ifore.bean.rootbean.BaseUserSystemBean;

import java.util.Map;

/**
 * Checks the SMS code sent to a mobile number; on success 259 carries {mobile, code}, a wrong
 * code gives 61699.
 */
public class CheckSMSCodeRequest extends UserSystemRequest<BaseUserSystemBean> {
	private String mMobile;
	private String mCode;

	public CheckSMSCodeRequest(String mobile, String smsCode) {
		super(BaseUserSystemBean.class);
		mMobile = mobile;
		mCode = smsCode;
	}

	@Override
	protected void onResponse(BaseUserSystemBean resultBean) {
		super.onResponse(resultBean);
		Message msg = Message.obtain(mHandler);
		msg.what = 259;
		msg.obj = new String[] { mMobile, mCode };
		msg.sendToTarget();
	}

	@Override
	protected void onError(int code, String msg) {
		mHandler.sendEmptyMessage(61699);
	}

	@Override
	protected String getApiUrl() {
		return URL_NEW_CHECKSMSCODE;
	}

	@Override
	protected void initParams(Map<String, String> params) {
		super.initParams(params);
		params.put(MOBILE, mMobile);
		params.put(SMSCODE, mCode);
	}

	@Override
	protected String[] getTokenKeys() {
		return new String[] { MOBILE, SMSCODE };
	}

}
