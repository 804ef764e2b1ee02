/*
 * Requests news matching a tag text, sending the text, the start line ID and the page size as
 * text, startlineid and count. Responses go through the base filtering and message 3, with no
 * caching or fallback.
 */
package com.ralvazo.ifore.net.cms.getnewslist;

import java.util.Map;

public class GetTagNewsListRequest extends GetNewslistRequest {

	private String mText;
	private String mStartLineId;
	private int mPageSize;

	public GetTagNewsListRequest(String text, String startLineId, int pageSize) {
		super(GetNewslistRequest.getTagNewslist);
		mText = text;
		mStartLineId = startLineId;
		mPageSize = pageSize;
	}


	@Override
	protected String getApiUrl() {
		return "getTagNewslist.do";
	}

	@Override
	protected void initParams(Map<String, String> params) {
		super.initParams(params);
		params.put("text", mText);
		params.put("startlineid", mStartLineId);
		params.put("count", String.valueOf(mPageSize));
	}

	@Override
	protected String[] getTokenKeys() {
		return new String[] { "appid", "text", "startlineid", "count", "uid", "devid", "appversion" };
	}
}
