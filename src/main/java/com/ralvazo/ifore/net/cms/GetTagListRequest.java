/*
 * Fetches the user's tags from getUserTags.do. A non-null result is posted as message what 8; a
 * null result is turned into onError with code -1. Errors keep their details: message 61448
 * carries the code as arg1 and the text as obj.
 */
package com.ralvazo.ifore.net.cms;

import android.os.Message;
import android.text.TextUtils;

import com.ralvazo.ifore.bean.UserTagsResultBean;
import com.ralvazo.ifore.bean.rootbean.TUserTagsListBean;

/**
 * 获取用户标签接口
 * 
 */
public class GetTagListRequest extends CMSRequest<TUserTagsListBean> {

	public GetTagListRequest() {
		super(TUserTagsListBean.class);
	}

	@Override
	protected void onResponse(TUserTagsListBean resultBean) {
		UserTagsResultBean result = resultBean.getResult();
		if (result != null) {
			Message msg = Message.obtain(mHandler);
			msg.what = 8;
			msg.obj = result;
			msg.sendToTarget();
		} else {
			onError(-1, "订阅列表为空");
		}
	}

	@Override
	protected void onError(int code, String msg) {
		// An empty or null message text is replaced by a fixed fallback string, so obj is never
		// empty.
		String errMsg = TextUtils.isEmpty(msg) ? "获取失败" : msg;
		Message.obtain(mHandler, 61448, code, 0, errMsg).sendToTarget();
	}

	@Override
	protected String getApiUrl() {
		return "getUserTags.do";
	}

	@Override
	protected String[] getTokenKeys() {
		return new String[] { "appid", "uid", "devid", "appversion" };
	}

}
