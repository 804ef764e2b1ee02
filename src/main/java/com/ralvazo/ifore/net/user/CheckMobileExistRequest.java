package com.ralvazo.ifore.net.user;

import com.ralvazo.ifore.bean.rootbean.BaseUserSystemBean;

import java.util.Map;

/**
 * Asks whether a mobile number is registered: code 1 means it is not (257), -100070 means it is
 * (267); any other failure gives 61697.
 */
public class CheckMobileExistRequest extends UserSystemRequest<BaseUserSystemBean> {
	private String mMobile;

	public CheckMobileExistRequest(String mobile) {
		super(BaseUserSystemBean.class);
		mMobile = mobile;
	}

	@Override
	protected void onResponse(BaseUserSystemBean resultBean) {
		super.onResponse(resultBean);
		mHandler.sendEmptyMessage(257);
	}

	@Override
	protected void onError(int code, String msg) {
		if (code == -100070) {
			mHandler.sendEmptyMessage(267);
		} else {
			mHandler.sendEmptyMessage(61697);
		}
	}

	@Override
	protected String getApiUrl() {
		return URL_NEW_MOBILEEXIST;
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
