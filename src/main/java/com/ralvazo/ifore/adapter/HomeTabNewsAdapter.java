/*
 * Feeds a ListView of news blocks, each a CategoryNewsListResultBean drawn by a NewsListItemView.
 * addData flattens blocks of node type 2000200 into one block per news item before storing them.
 * Each row is also given the block above it, and getItem returns null for the row above the first
 * one.
 */
package com.ralvazo.ifore.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvazo.ifore.bean.news.CategoryNewsListResultBean;
import com.ralvazo.ifore.bean.news.NewsInfo;
import com.ralvazo.ifore.utils.Logger;
import com.ralvazo.ifore.view.news.NewsListItemView;

import java.util.ArrayList;
import java.util.List;

public class HomeTabNewsAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<CategoryNewsListResultBean> mList;
	private boolean mShowCategory = true;
	/**
	 * Simple class name of the Context, used only as the log tag.
	 */
	private String tag;
	
	public HomeTabNewsAdapter(Context context){
		mContext = context;
		mList = new ArrayList<CategoryNewsListResultBean>();
		tag = context.getClass().getSimpleName();
		Logger.d(tag, "HomeTabNewsAdapter");
	}
	
	public void setShowCategory(boolean show){
		mShowCategory = show;
	}
	
	/**
	 * Starts a new list rather than clearing the old one, then appends through addData, which also
	 * redraws.
	 */
	public void setData(List<CategoryNewsListResultBean> data){
		mList = new ArrayList<CategoryNewsListResultBean>();
		addData(data);
	}
	
	public void addData(List<CategoryNewsListResultBean> data){
		if(mList == null){
			mList = new ArrayList<CategoryNewsListResultBean>();
		}
		List<NewsInfo> newses;
		if(data != null){
			for (CategoryNewsListResultBean bean : data) {
				if (2000200L == bean.getNodetype()) {//将该类型数据展开为一条新闻一个模板
					newses = bean.getNewslist();
					if (newses != null) {
						for (NewsInfo news : newses) {
							// Each generated block keeps the source block's caption and line id
							// but wraps only this one item.
							List<NewsInfo> ns = new ArrayList<NewsInfo>();
							ns.add(news);
							long noteType = bean.getNodetype();
							// Items whose news type is "imgs" or whose property is "extension" are
							// stored under node type 1000000 instead of the source type.
							if(TextUtils.equals("imgs", news.getNewstype()) || TextUtils.equals("extension", news.getNewsproperty())){
								noteType = 1000000L;
							}
							mList.add(new CategoryNewsListResultBean(noteType, bean.getNodecaption(), bean.getLineid(),ns));
						}
					}
					// The grouped source block itself is not added.
					continue;
				}
				mList.add(bean);
			}
		}
		notifyDataSetChanged();
	}
	
	public String getStartLine(){
		// Line id of the last stored block, or "1" when nothing is stored.
		return (mList != null && !mList.isEmpty()) ? mList.get(mList.size() - 1).getLineid() : "1";
	}
	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public CategoryNewsListResultBean getItem(int position) {
		// Out-of-range positions return null instead of throwing. getView relies on this when it
		// asks for position - 1 at the top row.
		return (mList != null && position >= 0 && position < mList.size()) ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryNewsListResultBean item = getItem(position);
		if(convertView == null){
			convertView = new NewsListItemView(mContext);
		}
		final NewsListItemView niv = (NewsListItemView) convertView;
		// Reapplied on each bind because convertView may be a reused row.
		niv.setShowCategory(mShowCategory);
		niv.setNews(item, getItem(position -1));
		return convertView;
	}

}
