/*
 * Fetches recommended news from getRcmdNewslist.do. Every loaded list is saved under "track"
 * before being posted. On error, the list cached under "subscribe" is posted instead if there is
 * one; otherwise the base error message 61443 is sent.
 */
package com.ralvazo.ifore.net.cms.getnewslist;

import com.ralvazo.ifore.bean.news.CategoryNewsListResultBean;
import com.ralvazo.ifore.utils.NewsUtils;

import java.util.List;

/**
 * 获取推荐新闻列表
 * 
 */
public class GetRcmdNewsListRequest extends GetNewslistRequest {

	public GetRcmdNewsListRequest() {
		super(GetNewslistRequest.getRcmdNewslist);
	}

	@Override
	protected void onLoadedList(List<CategoryNewsListResultBean> list) {
		NewsUtils.saveNewsList("track", list);
		super.onLoadedList(list);
	}

	@Override
	protected void onError(int code, String msg) {
		List<CategoryNewsListResultBean> list = NewsUtils
				.getNewsList("subscribe");
		if (list != null) {
			super.onLoadedList(list);
		} else {
			super.onError(code, msg);
		}
	}

	@Override
	protected String getApiUrl() {
		return "getRcmdNewslist.do";
	}

	@Override
	protected String[] getTokenKeys() {
		return new String[] { "appid", "uid", "devid", "appversion" };
	}

}
