/*
 * Builds the recommendation news list with a header that can hold a picture pager and a
 * quick-entry block. resetList finds the first bean of node type 2000100 and the first of node
 * type 4000000, removes both from the list and hands them to the Header holder. The holder shows
 * the pager only when such a bean was found. The remaining beans go to HomeTabNewsAdapter, and
 * later pages are appended. Header keeps the last beans, so a freshly inflated header view can be
 * filled again at once.
 */
package com.ralvazo.ifore.fragment.homepage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.BaseAdapter;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.adapter.HomeTabNewsAdapter;
import com.ralvazo.ifore.bean.news.CategoryNewsListResultBean;
import com.ralvazo.ifore.view.news.QuickEnterNewsView;
import com.ralvazo.ifore.view.news.ViewPagerNewsView;

import java.util.List;

public class HomeTuijianFragment extends HomeNewsListFragment
{
	Header mHeader;
	private HomeTabNewsAdapter mAdapter;

	/**
	 * Holds the header views and the last beans it was given; setView must run before setNews,
	 * which uses the views.
	 */
	class Header
	{

		View rootView;
		ViewPagerNewsView pagerNewsView;
		QuickEnterNewsView quickEnterNewsView;
		CategoryNewsListResultBean pagerNews;
		CategoryNewsListResultBean quickNews;

		void setView(View view)
		{
			rootView = view;
			pagerNewsView = (ViewPagerNewsView) view.findViewById(R.id.pagernews);
			quickEnterNewsView = (QuickEnterNewsView) view.findViewById(R.id.quicknews);
			pagerNewsView.setVisibility(View.GONE);
			quickEnterNewsView.setVisibility(View.GONE);

			// Replays the stored beans so a rebuilt header shows the same content; on first use
			// both are null and the pager stays hidden.
			setNews(pagerNews, quickNews);
		}

		void setNews(CategoryNewsListResultBean pagerNews, CategoryNewsListResultBean quickNews)
		{
			this.pagerNews = pagerNews;
			this.quickNews = quickNews;

			if (null == pagerNews)
			{
				pagerNewsView.setVisibility(View.GONE);
			}
			else
			{
				pagerNewsView.setVisibility(View.VISIBLE);
				pagerNewsView.setNewsList(pagerNews.getNewslist());
			}
			quickEnterNewsView.setCategoryNewsListResultBean(quickNews);
		}
	}

	@Override
	protected void setupView(@Nullable View contentView, @Nullable Bundle savedInstanceState)
	{
		super.setupView(contentView, savedInstanceState);
		mListView.getRefreshableView().addHeaderView(createHeader());
	}

	private View createHeader()
	{
		// The holder is reused when the view is rebuilt so its beans survive; only the views are
		// inflated anew.
		if (mHeader == null)
		{
			mHeader = new Header();
		}
		mHeader.setView(View.inflate(getContext(), R.layout.header_home_tuijian, null));
		return mHeader.rootView;
	}

	@Override
	protected BaseAdapter getAdapter()
	{
		if (mAdapter == null)
		{
			mAdapter = new HomeTabNewsAdapter(getContext());
		}
		return mAdapter;
	}

	@Override
	protected void resetList(List<CategoryNewsListResultBean> categoryNewsListResultBeanList)
	{
		//pager
		CategoryNewsListResultBean pagerNews = null;
		//quickenter
		CategoryNewsListResultBean quickNews = null;

		if (null != categoryNewsListResultBeanList)
		{
			for (CategoryNewsListResultBean cnlrb : categoryNewsListResultBeanList)
			{
				if (null == pagerNews && cnlrb.getNodetype() == 2000100L)
				{
					//图片轮播滚动新闻
					pagerNews = cnlrb;
				}
				else if (null == quickNews && cnlrb.getNodetype() == 4000000L)
				{
					//快速入口新闻
					quickNews = cnlrb;
				}
				// The scan stops once both are found; later beans of either type stay in the list.
				if (pagerNews != null && quickNews != null)
				{
					//两者都找到后退出
					break;
				}
			}
			categoryNewsListResultBeanList.remove(pagerNews);
			categoryNewsListResultBeanList.remove(quickNews);

			if (null != quickNews && !categoryNewsListResultBeanList.isEmpty())
			{
				// The quick-entry bean is given the node type of the bean that now heads the list.
				quickNews.setNextNoedeType(categoryNewsListResultBeanList.get(0).nodetype);
			}
		}
		// Runs even for a null reply, which hides the pager and passes null to the quick-entry
		// view.
		mHeader.setNews(pagerNews, quickNews);
		mAdapter.setData(categoryNewsListResultBeanList);
	}

	@Override
	protected void addList(List<CategoryNewsListResultBean> categoryNewsListResultBeanList)
	{
		mAdapter.addData(categoryNewsListResultBeanList);
	}

}
