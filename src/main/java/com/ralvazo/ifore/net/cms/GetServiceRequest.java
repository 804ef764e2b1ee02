/*
 * Calls getService.do under its own API path, mobile/app/innerApi/ApiAction!, overriding
 * getApiPath, and overrides getMethod to return 1. Success posts message 3841 with
 * resultBean.getResult(); errors post the empty message 65281. No parameters are added beyond what
 * the base class supplies, and the token key list is empty.
 */
package com.ralvazo.ifore.net.cms;

import android.os.Message;

import com.ralvazo.ifore.bean.rootbean.IforeServiceBean;

import java.util.Map;

public class GetServiceRequest extends CMSRequest<IforeServiceBean> {
	public GetServiceRequest() {
		super(IforeServiceBean.class);
	}

	@Override
	protected String[] getTokenKeys() {
		return new String[] {};
	}

	@Override
	protected void onResponse(IforeServiceBean resultBean) {
		Message msg = Message.obtain(mHandler);
		msg.what = 3841;
		msg.obj = resultBean.getResult();
		msg.sendToTarget();

	}

	@Override
	protected void onError(int code, String msg) {
		mHandler.sendEmptyMessage(65281);
	}

	@Override
	public int getMethod() {
		return 1;
	}

	@Override
	protected void initParams(Map<String, String> params) {
		super.initParams(params);
	}

	@Override
	protected String getApiPath() {
		return "mobile/app/innerApi/ApiAction!";
	}

	@Override
	protected String getApiUrl() {
		return "getService.do";
	}

}
