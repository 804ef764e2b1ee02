/*
 * Requests the category list for one category ID from getCategories.do and posts the result to the
 * inherited handler. A non-null result list goes out as message what 1 with the list as obj. A
 * null list is routed through onError, so the caller sees the same empty message 61441 for both
 * failed requests and empty replies.
 */
package com.ralvazo.ifore.net.cms;

import android.os.Message;

import com.ralvazo.ifore.bean.news.CategoryListResultBean;
import com.ralvazo.ifore.bean.rootbean.TCategoryListBean;

import java.util.List;
import java.util.Map;

/**
 * 获取订阅列表接口
 * 
 */
public class GetCategoriesListRequest extends CMSRequest<TCategoryListBean> {

	private String mCategoryId;

	public GetCategoriesListRequest(String categoryId) {
		super(TCategoryListBean.class);
		mCategoryId = categoryId;

	}

	@Override
	protected void onResponse(TCategoryListBean resultBean) {
		List<CategoryListResultBean> result = resultBean.getResult();
		if (result != null) {
			Message msg = Message.obtain(mHandler);
			msg.what = 1;
			msg.obj = result;
			msg.sendToTarget();
		} else {
			onError(-1, "订阅列表为空");
		}
	}

	@Override
	protected void onError(int code, String msg) {
		mHandler.sendEmptyMessage(61441);
	}

	@Override
	protected String getApiUrl() {
		return "getCategories.do";
	}

	@Override
	protected void initParams(Map<String, String> params) {
		super.initParams(params);

		params.put("categoryid", mCategoryId);
	}

	@Override
	protected String[] getTokenKeys() {
		return new String[] { "appid", "categoryid", "uid", "devid", "appversion" };
	}

}
