/*
 * Adds or removes subscriptions for one or more category IDs, picking addSub.do or removeSub.do
 * from the addSub flag. The IDs are sent as a JSON array in the categoryid parameter. On success,
 * local ChannelManager state is updated for curUid before the handler gets message 5 (add) or 6
 * (remove) with the ID list. Failure posts 61445 or 61446 in the same way.
 */
package com.ralvazo.ifore.net.cms;

import android.os.Message;

import com.ralvazo.ifore.bean.news.ICategory;
import com.ralvazo.ifore.bean.rootbean.BaseBean;
import com.ralvazo.ifore.utils.channel.ChannelManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 订阅接口
 * 
 */
public class SubscribeRequest extends CMSRequest<BaseBean> {

	private List<String> mCategoryidList;
	private boolean mAddSub;
	/**
	 * Set only by the ICategory constructor. When it is present, onResponse updates state with the
	 * whole category object instead of looping over the IDs.
	 */
	private ICategory mCategory;

	public SubscribeRequest(List<String> categoryidList, boolean addSub) {
		super(BaseBean.class);
		mCategoryidList = categoryidList;
		mAddSub = addSub;
	}

	public SubscribeRequest(String categoryid, boolean addSub) {
		super(BaseBean.class);
		mCategoryidList = new ArrayList<String>();
		mCategoryidList.add(categoryid);
		mAddSub = addSub;
	}

	public SubscribeRequest(ICategory category, boolean addSub) {
		super(BaseBean.class);
		mCategoryidList = new ArrayList<String>();
		mCategoryidList.add(category.getCategoryId());
		mCategory = category;
		mAddSub = addSub;
	}

	public List<String> getCategoryidList() {
		return mCategoryidList;
	}

	@Override
	protected void onResponse(BaseBean resultBean) {
		if (mCategory != null) {
			ChannelManager.getInstance().updateSubState(curUid, mCategory, mAddSub ? 1 : 0);
		} else {
			for (String cid : mCategoryidList) {
				ChannelManager.getInstance().updateSubState(curUid, cid, mAddSub ? 1 : 0);
			}
		}
		Message msg = Message.obtain(mHandler);
		msg.what = mAddSub ? 5 : 6;
		msg.obj = mCategoryidList;
		msg.sendToTarget();
	}

	@Override
	protected void onError(int code, String msg) {
		mHandler.sendEmptyMessage(mAddSub ? 61445 : 61446);
	}

	@Override
	protected String getApiUrl() {
		return mAddSub ? "addSub.do" : "removeSub.do";
	}

	@Override
	protected void initParams(Map<String, String> params) {
		super.initParams(params);
		Gson gson = new Gson();
		// Gson turns the list into a JSON array, for example ["12","34"] for two IDs, so a single
		// ID still goes out as a one-element array.
		String categoryStr = gson.toJson(mCategoryidList);
		params.put("categoryid", categoryStr);
	}

	@Override
	protected String[] getTokenKeys() {
		return new String[] { "categoryid", "uid", "devid", "appversion" };
	}

}
