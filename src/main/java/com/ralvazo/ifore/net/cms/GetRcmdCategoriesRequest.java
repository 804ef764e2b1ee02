/*
 * Requests recommended categories from getRcmdCategories.do with no token keys; success posts
 * message 14 with the result as obj, and failure posts the empty message 61454.
 */
package com.ralvazo.ifore.net.cms;

import com.ralvazo.ifore.bean.rootbean.TuijianCategoryBean;

public class GetRcmdCategoriesRequest extends CMSRequest<TuijianCategoryBean> {
	public GetRcmdCategoriesRequest() {
		super(TuijianCategoryBean.class);
	}

	@Override
	protected String[] getTokenKeys() {
		return new String[0];
	}


	@Override
	protected String getApiUrl() {
		return "getRcmdCategories.do";
	}

	@Override
	protected void onResponse(TuijianCategoryBean resultBean) {
		mHandler.obtainMessage(14, resultBean.getResult()).sendToTarget();
	}

	@Override
	protected void onError(int code, String msg) {
		mHandler.sendEmptyMessage(61454);
	}
}
