/*
 * Builds a news list with a category header above the items and, when the reply contains one, a
 * quick-entry block taken out of the list. On each reset the quick-entry header is removed. The
 * first bean with node type 4000000 is pulled from the list, given the node type of the bean that
 * now comes first, and added back as a header. The remaining beans go to HomeNewsSmallAdapter, and
 * later pages are appended with addData.
 */
package com.ralvazo.ifore.fragment.homepage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.BaseAdapter;

import com.ralvazo.ifore.adapter.HomeNewsSmallAdapter;
import com.ralvazo.ifore.bean.news.CategoryNewsListResultBean;
import com.ralvazo.ifore.utils.channel.ChannelManager;
import com.ralvazo.ifore.view.news.CategoryHeaderView;
import com.ralvazo.ifore.view.news.QuickEnterNewsView;

import java.util.List;

public class HomeTopImageNewsListFragment extends HomeNewsListFragment
{
	CategoryHeaderView mHeader;
	QuickEnterNewsView mQuickEnterNewsView;
	HomeNewsSmallAdapter mAdapter;

	@Override
	protected void setupView(@Nullable View contentView, @Nullable Bundle savedInstanceState)
	{
		super.setupView(contentView, savedInstanceState);
		mHeader = new CategoryHeaderView(getContext());
		mHeader.setCategory(ChannelManager.getInstance().getCategoryById(mChannelId));
		mQuickEnterNewsView = new QuickEnterNewsView(getContext());

		mListView.getRefreshableView().addHeaderView(mHeader);
		// The quick-entry view is created hidden here; resetList attaches it as a header only when
		// it finds a quick-entry bean.
		mQuickEnterNewsView.setVisibility(View.GONE);
	}

	@Override
	protected BaseAdapter getAdapter()
	{
		if (mAdapter == null)
		{
			mAdapter = new HomeNewsSmallAdapter(getContext(), false);
		}
		return mAdapter;
	}

	@Override
	protected void resetList(List<CategoryNewsListResultBean> categoryNewsListResultBeanList)
	{
		CategoryNewsListResultBean item = null;
		// Removed first so that repeated resets never add the header twice.
		mListView.getRefreshableView().removeHeaderView(mQuickEnterNewsView);
		if (categoryNewsListResultBeanList != null)
		{
			for (CategoryNewsListResultBean bean : categoryNewsListResultBeanList)
			{
				//一个nodetype=4000000的快捷入口列表
				if (4000000L == bean.getNodetype())
				{
					item = bean;
					break;
				}
			}
			categoryNewsListResultBeanList.remove(item);

			if (null != item)
			{
				//快捷入口
				if (!categoryNewsListResultBeanList.isEmpty())
				{
					// E.g. the list [quick, A, B] becomes [A, B], and the quick bean is given A's
					// nodetype.
					item.setNextNoedeType(categoryNewsListResultBeanList.get(0).nodetype);
				}
				mQuickEnterNewsView.setCategoryNewsListResultBean(item);
				mListView.getRefreshableView().addHeaderView(mQuickEnterNewsView);
			}
		}
		mAdapter.setData(categoryNewsListResultBeanList);
	}

	@Override
	protected void addList(List<CategoryNewsListResultBean> categoryNewsListResultBeanList)
	{
		mAdapter.addData(categoryNewsListResultBeanList);
	}
}
