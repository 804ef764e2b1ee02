/*
 * Shared base for the news-list requests. It parses a TCategoryNewsListBean, drops groups whose
 * news list is null or empty, and hands what is left to onLoadedList, which posts message what 3
 * with the list. Subclasses override onLoadedList to cache pages and onError to serve cached
 * lists, calling the super versions to post. A null result becomes an empty list, so onResponse
 * never passes null on.
 */
package com.ralvazo.ifore.net.cms.getnewslist;

import com.ralvazo.ifore.bean.news.CategoryNewsListResultBean;
import com.ralvazo.ifore.bean.rootbean.TCategoryNewsListBean;
import com.ralvazo.ifore.net.cms.CMSRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻列表接口的基类。
 * 
 */
public abstract  class GetNewslistRequest extends CMSRequest<TCategoryNewsListBean> {

	protected String mType;

	protected TCategoryNewsListBean mResult;
	public GetNewslistRequest(String type) {
		super(TCategoryNewsListBean.class);
		mType = type;
	}


	public static final String getNewslist="getNewslist";
	public static final String getRcmdNewslist="getRcmdNewslist";
	public static final String getTagNewslist="getTagNewslist";
	public static final String getSearchNewslist="getSearchNewslist";
	public static final String getUserNewslist="getUserNewslist";
	public static final String getFavNewslist="getFavNewslist";
	
	@Override
	protected void onResponse(TCategoryNewsListBean resultBean) {

		
		
		List<CategoryNewsListResultBean> categoryNewsList = resultBean
				.getResult();
		
		if (categoryNewsList == null) {
			
			onLoadedList(new ArrayList<CategoryNewsListResultBean>());
			
		} else {
			
			// 过滤掉没有新闻的分组
			List<CategoryNewsListResultBean> result = new ArrayList<CategoryNewsListResultBean>();
			for (CategoryNewsListResultBean bean : categoryNewsList) {
				// For example, three groups whose lists hold 2, 0 and null items leave one group.
				if (bean.getNewslist() != null && !bean.getNewslist().isEmpty()) {
					result.add(bean);
				}
			}
			
			onLoadedList(result);
		}
	}

	@Override
	protected void onError(int code, String msg) {
		mHandler.sendEmptyMessage(61443);
	}

	protected void onLoadedList(List<CategoryNewsListResultBean> list) {
		mHandler.obtainMessage(3,
				list).sendToTarget();
	}

	


}
