/*
 * Checks the latest app version via getVersion.do and stores the returned result in VersionManager
 * before posting the empty message 16, so the handler can read the new version when it runs.
 * Errors post the empty message 61456.
 */
package com.ralvazo.ifore.net.cms;

import com.ralvazo.ifore.bean.rootbean.GetVersionBean;
import com.ralvazo.ifore.utils.VersionManager;

public class GetVersionRequest extends CMSRequest<GetVersionBean> {

	public GetVersionRequest() {
		super(GetVersionBean.class);
	}

	@Override
	protected String[] getTokenKeys() {
		return new String[] {};
	}

	@Override
	protected String getApiUrl() {
		return "getVersion.do";
	}

	@Override
	protected void onResponse(GetVersionBean resultBean) {
		VersionManager.setVersoin(resultBean.getResult());
		mHandler.sendEmptyMessage(16);
	}

	@Override
	protected void onError(int code, String msg) {
		mHandler.sendEmptyMessage(61456);
	}

}
