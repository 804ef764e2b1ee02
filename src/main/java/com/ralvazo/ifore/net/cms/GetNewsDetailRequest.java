/*
 * Fetches one news item's detail, choosing the endpoint from the news type given at construction
 * and sending the news ID as the newsid parameter. A parsed reply is posted as message what 2
 * carrying resultBean.getResult(); any error posts the empty message 61442.
 */
package com.ralvazo.ifore.net.cms;

import android.os.Message;

import com.ralvazo.ifore.bean.rootbean.TNewsBean;

import java.util.Map;

/**
 * 获取新闻详情接口
 * 
 */
public class GetNewsDetailRequest extends CMSRequest<TNewsBean> {

	private String mNewsId;
	private String mNewsType;

	public GetNewsDetailRequest(String newsId, String newsType) {

		super(TNewsBean.class);

		mNewsId = newsId;
		mNewsType = newsType;

	}

	@Override
	protected String getApiUrl() {

		String path = null;
		if ("normal".equals(mNewsType)) {
			path = "newsNormal.do";
		} else if ("topic".equals(mNewsType)) {
			path = "newsTopic.do";
		} else if ("interact".equals(mNewsType)) {
			path = "newsInteract.do";
		} else if ("imgs".equals(mNewsType)) {
			path = "newsImages.do";
		} else {
			mNewsType = "card";
			path = "news.do";
		}

		return path;
	}

	@Override
	protected void onResponse(TNewsBean resultBean) {
		Message msg = Message.obtain(mHandler);
		msg.what = 2;
		msg.obj = resultBean.getResult();
		msg.sendToTarget();
	}

	@Override
	protected void onError(int code, String msg) {
		mHandler.sendEmptyMessage(61442);
	}

	@Override
	protected void initParams(Map<String, String> params) {
		super.initParams(params);
		params.put("newsid", mNewsId);
	}

	@Override
	protected String[] getTokenKeys() {
		return new String[] { "appid", "newsid", "uid", "devid", "appversion" };
	}

}
