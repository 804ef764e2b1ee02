/*
 * Shows a paged, pull-to-refresh news list for one category whose id, name, abstract, icon and
 * background come from the host activity's intent extras. Each request asks for PAGE_SIZE entries
 * starting at mStartLine. refreshSuccess appends the first news of every returned group to mNews,
 * or replaces the list when mIsReset is set, then moves mStartLine to the last group's line id.
 * Pulling down restarts from line "1" with a reset, and pulling up continues from the saved line.
 * NewsAdapter picks one of two row layouts per item by its news type.
 */
package com.ralvazo.ifore.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.bean.news.CategoryNewsListResultBean;
import com.ralvazo.ifore.bean.news.NewsInfo;
import com.ralvazo.ifore.bean.news.PicBean;
import com.ralvazo.ifore.net.cms.getnewslist.GetCategoryNewsListRequest;
import com.ralvazo.ifore.utils.AppConfig;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.ImageLoaderUtils;
import com.ralvazo.ifore.utils.NewsUtils;
import com.ralvazo.ifore.utils.UIKit;
import com.ralvazo.ifore.view.news.NewsFlagView;
import com.ralvazo.ifore.view.news.SampleNewsView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SelfMediaNewsFragment extends NewsListFragment implements PullToRefreshBase.OnRefreshListener2{
	static final  int PAGE_SIZE = 30;
	
	private List<NewsInfo> mNews = new ArrayList<NewsInfo>();
	private PullToRefreshListView mPullToRefreshList;
	private NewsAdapter mNewsAdapter;
	/**
	 * This is true for the first load and after a pull-down, so the next result replaces mNews
	 * instead of extending it.
	 */
	private boolean mIsReset = true;
	private String mStartLine = "1";
	private String mCategoryId;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_home_ifore, container, false);
		mPullToRefreshList = (PullToRefreshListView)v.findViewById(R.id.tabone_refresh_list);
		mPullToRefreshList.setOnRefreshListener(this);
		UIKit.initRefreshListView(mPullToRefreshList);
		mNewsAdapter = new NewsAdapter();
		mPullToRefreshList.setAdapter(mNewsAdapter);
		// The transparent selector (color 0) hides the press highlight. The bottom padding is 20
		// dp in pixels, for example 40 px at density 2.0, and clipToPadding false lets rows scroll
		// through that padding.
		mPullToRefreshList.getRefreshableView().setSelector(new ColorDrawable(0));
		mPullToRefreshList.getRefreshableView().setPadding(0, 0, 0, 
				(int)(20 * getResources().getDisplayMetrics().density));
		mPullToRefreshList.getRefreshableView().setClipToPadding(false);
		mCategoryId = getActivity().getIntent().getStringExtra("categoryid");
		addHeader();
		requestNewsList();
		return v;
	}

	private void addHeader() {
		View header = View.inflate(getActivity(), R.layout.layout_category_news_interact_header, null);
		ImageView heardImg = (ImageView)header.findViewById(R.id.iv_interact_head_img);
		ImageView icon = (ImageView)header.findViewById(R.id.iv_interact_icon);
		TextView tvName = (TextView)header.findViewById(R.id.tv_interact_news_name);
		TextView tvAbs = (TextView)header.findViewById(R.id.tv_interact_news_abs);
		mPullToRefreshList.getRefreshableView().addHeaderView(header);
		ImageLoaderUtils.load(getActivity().getIntent().getStringExtra("categorybg"),heardImg,true);
		ImageLoaderUtils.load(getActivity().getIntent().getStringExtra("categoryicon"),icon,true);
		tvName.setText(getActivity().getIntent().getStringExtra("categoryname"));
		tvAbs.setText(getActivity().getIntent().getStringExtra("categoryabs"));
	}
	
	@Override
	protected void refreshSuccess(List<CategoryNewsListResultBean> newsList) {
		if (mIsReset) {
			mNews.clear();
		}
		
		// Only the first news of each group is kept, and groups with an empty news list add
		// nothing. For groups with line ids a, b and c where b's list is empty, mNews gains two
		// items.
		if (!newsList.isEmpty()) {
			for (CategoryNewsListResultBean bean: newsList) {
				if (!bean.getNewslist().isEmpty()) {
					mNews.add(bean.getNewslist().get(0));
				}
				
			}
		}
		
		// The cursor takes the last group's line id even if that group added no news. An empty
		// result leaves the cursor unchanged, though with mIsReset set the list has still been
		// cleared.
		if (!newsList.isEmpty()) {
			mStartLine = newsList.get(newsList.size() - 1).getLineid();
		}
		mIsReset = false;
		notifyNewsChange();
	}
	
	
	@Override
	protected void loadLocalNews() {
		
	}
	
	@Override
	public void notifyNewsChange() {
		mNewsAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void loadEnd() {
		// Stops the pull-to-refresh indicator after either direction of loading.
		mPullToRefreshList.onRefreshComplete();
	}
	
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		mIsReset = true;
		// Pull-down discards the paging cursor as well as setting the reset flag.
		mStartLine = "1";
		requestNewsList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		requestNewsList();
		
	}

	class NewsAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mNews.size();
		}

		@Override
		public NewsInfo getItem(int position) {
			return mNews.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is a FrameLayout holding up to two lazily created children: one
			// SampleNewsView and one inflated normal item. A recycled row may therefore hold both.
			FrameLayout rootView;
			if (convertView == null) {
				rootView = new FrameLayout(getActivity());
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				rootView.setLayoutParams(lp);
				// Left, top and right padding are 10 dp each and the bottom padding is 0,
				// converted with the screen density.
				rootView.setPadding((int)(10 * getResources().getDisplayMetrics().density), 
									(int)(10 * getResources().getDisplayMetrics().density), 
									(int)(10 * getResources().getDisplayMetrics().density), 0);
			} else {
				rootView = (FrameLayout)convertView;
			}
			
			final NewsInfo news = getItem(position);
			int len = rootView.getChildCount();
			View normalView = null;
			SampleNewsView snv = null;
			// All children are hidden first so that, on a recycled row, only the child matching
			// this item's type is shown below. The normal item is found by its "normalView" tag
			// and the sample view by its class.
			for (int i = 0; i < len; i++) {
				View v = rootView.getChildAt(i);
				v.setVisibility(View.GONE);
				if (v instanceof SampleNewsView) {
					snv = (SampleNewsView)v;
				} else if ("normalView".equals(v.getTag())){
					normalView = v;
				}
			}
			
			if ("interact".equals(news.getNewstype())) {
				if (snv == null) {
					snv = new SampleNewsView(getActivity());
					snv.setTag("SampleNewsView");
					rootView.addView(snv, new FrameLayout.LayoutParams
							(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				}
				snv.setVisibility(View.VISIBLE);
				snv.setNews(news);
			} else {
				if (normalView == null) {
					normalView = View.inflate(getActivity(), R.layout.item_self_media_category_news, null);
					normalView.setTag("normalView");
					rootView.addView(normalView, new FrameLayout.LayoutParams
							(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				}
				normalView.setVisibility(View.VISIBLE);
				ImageView icon = (ImageView)normalView.findViewById(R.id.iv_news_icon);
				TextView title = (TextView)normalView.findViewById(R.id.tv_news_title);
				NewsFlagView flag = (NewsFlagView)normalView.findViewById(R.id.lilay_news_flag);
				TextView time = (TextView)normalView.findViewById(R.id.tv_news_time);
				
				title.setText(news.getTitle());
				time.setText(" " + CommonUtils.transformDate(news.getPubdate()));
				flag.setValue(news.getNewsproperty(), news.getContenttype(), news.getNewstype());
				String imgUrl = null;
				// The first picture with pictype 2 gives the thumbnail URL; if none matches,
				// imgUrl stays null.
				for(PicBean pic : news.getPics()){
					if (pic.getPictype() == 2) {
						imgUrl = pic.getPicurl();
						break;
					}
				}
				if (AppConfig.isLoadImage(getActivity())) {
					icon.setVisibility(View.VISIBLE);
					ImageLoaderUtils.load(imgUrl, icon, true);
				}else{
					icon.setVisibility(View.GONE);
				}
				
				// Layout params persist on recycled rows, so both rules are set on every bind.
				// With images, the bottom bar aligns to the icon's bottom and BELOW is cleared
				// with anchor 0; without them, ALIGN_BOTTOM is cleared and the bar sits below the
				// title.
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)normalView.findViewById(R.id.lilay_news_bottom).getLayoutParams();
				if (AppConfig.isLoadImage(getActivity())) {
					icon.setVisibility(View.VISIBLE);
					ImageLoaderUtils.load(imgUrl, icon,true);
					lp.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.iv_news_icon);
					lp.addRule(RelativeLayout.BELOW, 0);
				}else{
					icon.setVisibility(View.GONE);
					lp.addRule(RelativeLayout.ALIGN_BOTTOM,0);
					lp.addRule(RelativeLayout.BELOW, R.id.tv_news_title);
				}
			}

			// The listener is replaced on every bind and captures this position's news, so a
			// recycled row opens the item it currently shows.
			rootView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NewsUtils.enterNewsActivity(getActivity(), news);
				}
			});
			return rootView;
		}
		
	}
	
	private void requestNewsList(){
		 // The category id comes from the intent, while the start line and PAGE_SIZE (30) select
		 // the page.
		 GetCategoryNewsListRequest request = new GetCategoryNewsListRequest(mCategoryId, 
				 mStartLine, PAGE_SIZE);
		 sendRequest(request);
	}
}
