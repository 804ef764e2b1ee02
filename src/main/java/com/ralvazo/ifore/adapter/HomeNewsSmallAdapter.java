/*
 * A HomeTabNewsAdapter whose two-argument constructor sets whether rows show their category. The
 * one-argument form keeps the parent's default of showing it.
 */
package com.ralvazo.ifore.adapter;

import android.content.Context;

import com.ralvazo.ifore.bean.news.NewsInfo;

import java.util.List;

public class HomeNewsSmallAdapter extends HomeTabNewsAdapter {

	private List<NewsInfo> mNewsList;
	private boolean mShowChannel;
	private boolean mShowLiaoke;
	private Context mContext;

	public HomeNewsSmallAdapter(Context context, boolean showChannel) {
		super(context);
		setShowCategory(showChannel);
	}

	public HomeNewsSmallAdapter(Context context) {
		super(context);
	}
}
