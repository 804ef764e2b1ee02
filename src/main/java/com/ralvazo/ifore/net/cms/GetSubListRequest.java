/*
 * Loads the current user's subscribed categories from getSubs.do. On success the list is first
 * written into ChannelManager under curUid and only then posted as message what 4, so handlers
 * reading ChannelManager already see the new subscriptions. Errors post the empty message 61444.
 */
package com.ralvazo.ifore.net.cms;

import android.os.Message;

import com.ralvazo.ifore.bean.news.CategoryListResultBean;
import com.ralvazo.ifore.bean.rootbean.TSubsListBean;
import com.ralvazo.ifore.utils.channel.ChannelManager;

import java.util.List;

/**
 * 获取订阅的接口
 * 
 */
public class GetSubListRequest extends CMSRequest<TSubsListBean> {

	public GetSubListRequest() {
		super(TSubsListBean.class);
	}

	@Override
	protected void onResponse(TSubsListBean resultBean) {
		List<CategoryListResultBean> result = resultBean.getResult();
		// There is no null check here: a null result is passed to updateSubList and posted as it
		// is.
		ChannelManager.getInstance().updateSubList(curUid, result);
		Message msg = Message.obtain(mHandler);
		msg.what = 4;
		msg.obj = result;
		msg.sendToTarget();
	}

	@Override
	protected void onError(int code, String msg) {
		mHandler.sendEmptyMessage(61444);
	}

	@Override
	protected String getApiUrl() {
		return "getSubs.do";
	}

	@Override
	protected String[] getTokenKeys() {
		return new String[] { "appid", "uid", "devid", "appversion" };
	}
}
