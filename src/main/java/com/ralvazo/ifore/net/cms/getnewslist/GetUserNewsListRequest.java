/*
 * Fetches news for the user's subscribed categories one page at a time. Only the first page (start
 * line "1") is cached under "subscribe", and only a first-page request falls back to that cache on
 * error; later pages post the base error message. The recommended-news request's error path reads
 * the same "subscribe" cache.
 */
package com.ralvazo.ifore.net.cms.getnewslist;

import com.ralvazo.ifore.bean.news.CategoryNewsListResultBean;
import com.ralvazo.ifore.utils.NewsUtils;

import java.util.List;
import java.util.Map;

/**
 * 返回用户已订阅栏目的新闻列表。
 * 
 */
public class GetUserNewsListRequest extends GetNewslistRequest {

	protected String mStartLineId;
	protected int mPageSize;

	public GetUserNewsListRequest(String startLineId, int pageSize) {
		super(GetNewslistRequest.getUserNewslist);
		mStartLineId = startLineId;
		mPageSize = pageSize;
	}

	@Override
	protected void onLoadedList(List<CategoryNewsListResultBean> list) {
		// The comparison uses the shared START_LINEID constant, so a start line of "1" is what
		// marks the first page.
		if (GetCategoryNewsListRequest.START_LINEID.equals(mStartLineId))
			NewsUtils.saveNewsList("subscribe", list);
		super.onLoadedList(list);
	}

	@Override
	protected void onError(int code, String msg) {
		if (GetCategoryNewsListRequest.START_LINEID.equals(mStartLineId)) {
			List<CategoryNewsListResultBean> list = NewsUtils
					.getNewsList("subscribe");
			if (list != null) {
				super.onLoadedList(list);
				return;
			}
		}
		super.onError(code, msg);
	}

	@Override
	protected String getApiUrl() {
		return "getUserNewslist.do";
	}

	@Override
	protected void initParams(Map<String, String> params) {
		super.initParams(params);
		params.put("startlineid", mStartLineId);
		params.put("count", String.valueOf(mPageSize));
	}

	@Override
	protected String[] getTokenKeys() {
		return new String[] { "startlineid", "count", "uid", "devid",
				"appversion" };
	}
}
