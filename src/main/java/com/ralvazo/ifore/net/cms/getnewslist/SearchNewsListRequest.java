/*
 * Builds a paged news search whose filters are set through setters and read by initParams. The
 * defaults are empty keywords, no category, start time 0, end time the moment the object is
 * created, page 1 and 20 items per page.
 */
package com.ralvazo.ifore.net.cms.getnewslist;

import java.util.Date;
import java.util.Map;

public class SearchNewsListRequest extends GetNewslistRequest {

	public static final int PAGE_SIZE = 20;
	private String mKeyWords = "";
	private String mCategoryId = "";
	private long mStartTime = 0;
	/**
	 * This is captured once at construction, so a reused request keeps the old end time unless
	 * setEndTime is called.
	 */
	private long mEndTime = new Date().getTime();
	private int mPageNo = 1;
	private int mPageSize = PAGE_SIZE;

	public SearchNewsListRequest() {
		super(GetNewslistRequest.getSearchNewslist);
	}
	/**
	 * Joins the words with single spaces, so ("a", "b c") gives "a b c" and no arguments gives an
	 * empty string.
	 */
	public void setWords(String... keyWords) {
		StringBuffer sb = new StringBuffer();
		for (String kw : keyWords) {
			if (sb.length() > 0) {
				sb.append(" ");
			}
			sb.append(kw);
		}
		mKeyWords = sb.toString();
	}

	public void setCategoryId(String categoryId) {
		mCategoryId = categoryId;
	}
	@Override
	protected String getApiUrl() {
		return "searchNewslist.do";
	}

	public void setStartTime(long startTime) {
		mStartTime = startTime;
	}

	public void setEndTime(long endTime) {
		mEndTime = endTime;
	}

	public void setPageNo(int pageNo) {
		mPageNo = pageNo;
	}

	public void setPageSize(int pageSize) {
		mPageSize = pageSize;
	}

	@Override
	protected void initParams(Map<String, String> params) {
		super.initParams(params);
		// An empty category ID leaves the categoryid parameter out; a null one throws here because
		// length() is called on it.
		if (mCategoryId.length() > 0) {
			params.put("categoryid", mCategoryId);
		}
		params.put("keywords", mKeyWords);
		params.put("pageno", String.valueOf(mPageNo));
		params.put("count", String.valueOf(mPageSize));
		params.put("starttime", String.valueOf(mStartTime));
		params.put("endtime", String.valueOf(mEndTime));
	}

	@Override
	protected String[] getTokenKeys() {
		return new String[] { "appid", "categoryid", "startlineid", "endtime", "keywords", "pageno", "count", "uid",
				"devid", "appversion" };
	}
}
