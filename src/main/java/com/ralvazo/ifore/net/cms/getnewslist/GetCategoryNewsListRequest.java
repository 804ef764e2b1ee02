/*
 * Loads one category's news list page by page, starting at startlineid and asking for count items.
 * When the first page (start line "1") arrives for one of three ChannelManager channels, it is
 * cached under "category" plus the category ID before being passed on. On error, the first page of
 * the home-page category is served from that cache if one exists; otherwise the base error message
 * is posted.
 */
package com.ralvazo.ifore.net.cms.getnewslist;

import com.ralvazo.ifore.bean.news.CategoryNewsListResultBean;
import com.ralvazo.ifore.utils.NewsUtils;
import com.ralvazo.ifore.utils.channel.ChannelManager;

import java.util.List;
import java.util.Map;

/**
 * 获取某个频道新闻列表接口
 * 
 */
public class GetCategoryNewsListRequest extends GetNewslistRequest {

	private String mCategoryId;
	protected String mStartLineId;
	protected int mPageSize;

	public GetCategoryNewsListRequest(String categoryId, String startLineId,
			int pageSize) {
		super(GetNewslistRequest.getNewslist);
		mCategoryId = categoryId;
		mStartLineId = startLineId;
		mPageSize = pageSize;
	}

	/**
	 * 出错时可使用本地缓存的首页频道ID。
	 */
	public static final String HP_CATEGORY_ID = "1_page_1000000000000000";
	public static final String START_LINEID = "1";

	@Override
	protected void onLoadedList(List<CategoryNewsListResultBean> list) {
		// Only the first page is cached, so later pages never overwrite the stored first screen; a
		// null list is not saved.
		if (START_LINEID.equals(mStartLineId) && list != null){
			if(ChannelManager.CHANNEL_TUIJIAN.getId().equals(mCategoryId)|| 
					ChannelManager.CHANNEL_TIANJIN.getId().equals(mCategoryId)
					|| ChannelManager.CHANNEL_LIFE.getId().equals(mCategoryId)){
				NewsUtils.saveNewsList("category" + mCategoryId, list);
			}
		}
			
		super.onLoadedList(list);
	}

	@Override
	protected void onError(int code, String msg) {
		if (HP_CATEGORY_ID.equals(mCategoryId) && START_LINEID.equals(mStartLineId)) {
			// This returns null when nothing is cached under the key, which falls through to the
			// normal error path.
			List<CategoryNewsListResultBean> list = NewsUtils.getNewsList("category" + mCategoryId);
			if (list != null) {
				super.onLoadedList(list);
				return;
			}
		}
	
		super.onError(code, msg);
	}

	@Override
	protected String getApiUrl() {
		return "getCategoryNewslist.do";
	}

	@Override
	protected void initParams(Map<String, String> params) {
		super.initParams(params);

		params.put("categoryid", mCategoryId);
		params.put("startlineid", mStartLineId);
		params.put("count", String.valueOf(mPageSize));
	}

	@Override
	protected String[] getTokenKeys() {
		return new String[] { "categoryid", "appid", "startlineid", "count",
				"uid", "devid", "appversion" };
	}

}
