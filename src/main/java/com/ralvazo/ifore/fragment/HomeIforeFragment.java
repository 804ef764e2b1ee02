/*
 * Shows the home tab's news feed in a pull-to-refresh list whose header holds an image carousel
 * and a paged quick-service block. Pulling down or up sets startlineid and calls requestNewsList,
 * which hands a category request to the inherited sendRequest. Results come back through
 * refreshSuccess into refresh. On a reset, refresh takes the carousel and quick-service blocks out
 * of the result for setHeader and replaces the rows; otherwise it appends them. The first refresh
 * starts automatically once both the view exists and the fragment is visible, and loadEnd closes
 * the refresh animation.
 */
package com.ralvazo.ifore.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.adapter.HomeQuickEnterAdapter;
import com.ralvazo.ifore.adapter.HomeTabNewsAdapter;
import com.ralvazo.ifore.adapter.ImagesPagerAdapter;
import com.ralvazo.ifore.bean.news.CategoryNewsListResultBean;
import com.ralvazo.ifore.bean.news.NewsInfo;
import com.ralvazo.ifore.bean.news.PicBean;
import com.ralvazo.ifore.net.cms.getnewslist.GetCategoryNewsListRequest;
import com.ralvazo.ifore.utils.ImageLoaderUtils;
import com.ralvazo.ifore.utils.Logger;
import com.ralvazo.ifore.utils.NewsUtils;
import com.ralvazo.ifore.utils.UIKit;
import com.ralvazo.ifore.view.CustomChildViewPager;
import com.ralvazo.ifore.viewpagerindicator.CirclePageIndicator;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: 主页-导航-
 * 
 */
public class HomeIforeFragment extends NewsListFragment implements PullToRefreshBase.OnRefreshListener<ListView> {

	/**
	 * Number of items asked for per request, sent on both pull-down and pull-up.
	 */
	public static final int PAGE_SIZE = 20;
	private View mPagerView;
	private View mQuickView;
	private CirclePageIndicator mIndicator;
	private CustomChildViewPager mViewPager;
	private TextView tvPagerTitle;// 轮播新闻的标题

	private CustomChildViewPager mVpService;
	private CirclePageIndicator mIndicatorService;

	private PullToRefreshListView mPullToRefreshList;
	private HomeTabNewsAdapter mNewsAdapter;
	/**
	 * Paging cursor sent with every request: reset to "1" on pull-down, taken from the adapter's
	 * getStartLine on pull-up.
	 */
	protected String startlineid = "1";

	/**
	 * Cleared by firstLoad, so the automatic refresh happens at most once per fragment instance.
	 */
	private boolean isLoadFirst = true;// 是否第一次去刷新

	/**
	 * Starts true, so the first result fills the header; set true again by each pull-down and
	 * cleared by the next refresh that applies data.
	 */
	private boolean isResetList = true;// 下拉刷新时是否重置列表数据
	
	/**
	 * Kept from setUserVisibleHint so onCreateView can start the first load when the visibility
	 * hint arrived before the view existed.
	 */
	private boolean isVisibleToUser=false;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_home_ifore, container, false);
		mPullToRefreshList = (PullToRefreshListView) v.findViewById(R.id.tabone_refresh_list);
		mPullToRefreshList.setOnRefreshListener(this);
		UIKit.initRefreshListView(mPullToRefreshList);
		mNewsAdapter = new HomeTabNewsAdapter(getActivity());
		mPullToRefreshList.setAdapter(mNewsAdapter);
		// A transparent selector removes the pressed highlight from rows.
		mPullToRefreshList.getRefreshableView().setSelector(new ColorDrawable(0));

		// 刚跳转到时,fragent停留的页面不是当前页面,需要设置下刷新
		if (isVisibleToUser && isLoadFirst && mPullToRefreshList != null) {
			firstLoad();
		}

		initHeader();
		return v;
	}
	/**
	 * Adds the header to the list with both sections hidden; setHeader shows each one only when
	 * its block is present.
	 */
	void initHeader() {
		View header = View.inflate(getActivity(), R.layout.layout_ifore_news_item_turns_pager, null);
		mPagerView = header.findViewById(R.id.relay_home_pager);
		mQuickView = header.findViewById(R.id.relay_home_quick);
		mPullToRefreshList.getRefreshableView().addHeaderView(header);

		mViewPager = (CustomChildViewPager) header.findViewById(R.id.turns_pager);
		mIndicator = (CirclePageIndicator) header.findViewById(R.id.list_indicator);
		tvPagerTitle = (TextView) header.findViewById(R.id.tv_turns_pager_title);

		mVpService = (CustomChildViewPager) header.findViewById(R.id.vp_home_service);

		mIndicatorService = (CirclePageIndicator) header.findViewById(R.id.indicator_home_service);

		// 调整轮播图高度
		ImageLoaderUtils.layoutView(mViewPager, 0.50833F, 0);
		ImageLoaderUtils.layoutView(header.findViewById(R.id.tabListItem_Images_mask), 0.50833F, 0);
		mPagerView.setVisibility(View.GONE);
		mQuickView.setVisibility(View.GONE);
	}

	/**
	 * 设置listview头部轮播图片和快速服务
	 */
	protected void setHeader(CategoryNewsListResultBean firstNews, CategoryNewsListResultBean quickEnter) {
		if (firstNews == null) {
			mPagerView.setVisibility(View.GONE);
		} else {
			mPagerView.setVisibility(View.VISIBLE);
			final List<NewsInfo> newsList = firstNews.getNewslist();
			List<String> paths = new ArrayList<String>();
			final List<NewsInfo> pagerNews = new ArrayList<NewsInfo>();
			// Each news item adds at most one path, its first picture of type 3; items without one
			// add nothing, so pagerNews keeps the news item of each path at the same pager
			// position.
			for (NewsInfo bean : newsList) {
				List<PicBean> PicsList = bean.getPics();
				if (PicsList.size() > 0) {
					for (PicBean beanPic : PicsList) {
						if (beanPic.getPictype() == 3) {
							paths.add(beanPic.getPicurl());
							pagerNews.add(bean);
							break;
						}
					}
				}
			}

			// Each page gets a click listener; position indexes pagerNews, which stays aligned
			// with paths.
			ImagesPagerAdapter adapter = new ImagesPagerAdapter(getActivity(), paths, false, false) {
				@Override
				public View getView(Context context, final int position) {
					View view = super.getView(context, position);
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							NewsUtils.enterNewsActivity(HomeIforeFragment.this.getActivity(), pagerNews.get(position));
						}
					});
					return view;
				}
			};
			mViewPager.setAdapter(adapter);
			mIndicator.setViewPager(mViewPager);
			mIndicator.setCurrentItem(0);
			// If no item had a type 3 picture, paths is empty and the title falls back to the
			// block's first news item.
			tvPagerTitle.setText((pagerNews.isEmpty() ? newsList : pagerNews).get(0).getTitle());

			mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					tvPagerTitle.setText(pagerNews.get(position).getTitle());
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

				@Override
				public void onPageScrollStateChanged(int state) {}
			});
		}
		if (quickEnter == null) {
			mQuickView.setVisibility(View.GONE);
		} else {
			mQuickView.setVisibility(View.VISIBLE);
			HomeQuickEnterAdapter hqeAdapter = new HomeQuickEnterAdapter(getContext(), quickEnter,
					new HomeQuickEnterAdapter.onClickQuickEnter() {
						@Override
						public void onClickQuick(NewsInfo news) {
							NewsUtils.enterNewsActivity(HomeIforeFragment.this.getContext(), news);
						}
					});
			mVpService.setAdapter(hqeAdapter);
			// The indicator appears only with two or more pages; with one page it is hidden.
			if (hqeAdapter.getCount() > 1) {
				mIndicatorService.setVisibility(View.VISIBLE);
				mIndicatorService.setViewPager(mVpService);
			} else {
				mIndicatorService.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// PULL_FROM_START means the list was pulled down, so the list is reset; any other mode is
		// a pull-up load that continues from the adapter's start line.
		if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			// 点击列表,下拉刷新
			isResetList = true;
			startlineid = "1";// 下拉重置startlineid
		} else {
			// 上滑加载
			startlineid = mNewsAdapter.getStartLine();
		}
		// The response reaches refreshSuccess and loadEnd through the base class.
		requestNewsList();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser=isVisibleToUser;
		// Needs both the view and the visible hint; whichever of onCreateView or this method comes
		// second triggers the load.
		if (isVisibleToUser && isLoadFirst && mPullToRefreshList != null) {
			firstLoad();
		}
	}

	/** 第一次去进入初始化刷新动作, 显示刷新动画 */
	void firstLoad() {
		// Cleared before posting so repeated visibility calls queue no further refreshes.
		isLoadFirst = false;
		// Posting twice delays setRefreshing by two message-loop passes, after the list has been
		// laid out.
		mPullToRefreshList.post(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshList.post(new Runnable() {
					@Override
					public void run() {
						mPullToRefreshList.setRefreshing();
					}
				});
			}
		});
	}

	protected void requestNewsList() {
		// 直接添加分类id
		GetCategoryNewsListRequest request = new GetCategoryNewsListRequest("1_page_1000000000000000", startlineid, PAGE_SIZE);
		sendRequest(request);
	}

	protected void refresh(List<CategoryNewsListResultBean> newsList) {
		// An empty or null result is only logged; rows and header stay as they are.
		if (newsList == null || newsList.isEmpty()) {
			Logger.d(TAG, "refresh news list is empty!");
		} else {
			if (mNewsAdapter == null) {
				mNewsAdapter = new HomeTabNewsAdapter(getActivity());
			} else {
				if (isResetList) {
					isResetList = false;
					// The loop picks the first block of node type 2000100 as the carousel and the
					// first block of node type 4000000 as the quick-service block.
					CategoryNewsListResultBean firstNews = null;// 轮播新闻
					CategoryNewsListResultBean quickEnter = null;// 快速服务
					// Stops once both blocks are found; a block that is absent stays null, and
					// setHeader hides its section.
					for (CategoryNewsListResultBean bean : newsList) {
						if (firstNews == null && bean.getNodetype() == 2000100L) {// 轮播新闻
							firstNews = bean;
						} else if (quickEnter == null && bean.getNodetype() == 4000000L) {// 快速服务
							quickEnter = bean;
						}
						if (firstNews != null && quickEnter != null) {
							break;
						}
					}
					// 移除轮播新闻
					newsList.remove(firstNews);
					// 移除快速服务
					newsList.remove(quickEnter);
					// 给轮播,快速服务赋值
					setHeader(firstNews, quickEnter);
					mNewsAdapter.setData(newsList);
					// The reset path ends here, so a reset batch is never also appended.
					return;
				} else {
					// Pull-up result: the new page goes after the existing rows.
					mNewsAdapter.addData(newsList);
				}
			}
		}
	}

	@Override
	protected void refreshSuccess(List<CategoryNewsListResultBean> newsList) {
		refresh(newsList);
	}

	@Override
	protected void loadLocalNews() {
		// Cached news is read only when the list would be reset, so it never lands after a pull-up
		// page.
		if (isResetList) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Runs off the main thread and reads the cached list stored under this key.
					List<CategoryNewsListResultBean> list = NewsUtils.getNewsList("category1_page_1000000000000000");
					// 交给主线程刷新列表
					mHandler.obtainMessage(3, list).sendToTarget();
				}
			}).start();
		}
	}

	@Override
	public void notifyNewsChange() {
		// Redraws the rows after the base class reports a change to the news data.
		mNewsAdapter.notifyDataSetChanged();
	}

	@Override
	protected void loadEnd() {
		// Ends the refresh state for both pull-down and pull-up and hides the loading indicator.
		mPullToRefreshList.onRefreshComplete();
	}
}
