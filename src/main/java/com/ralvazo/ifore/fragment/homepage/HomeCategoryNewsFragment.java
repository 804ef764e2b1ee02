/*
 * Default news list for a channel: supplies one HomeTabNewsAdapter with category display turned
 * off, replacing its data on reset and appending on load-more.
 */
package com.ralvazo.ifore.fragment.homepage;

import android.widget.BaseAdapter;

import com.ralvazo.ifore.adapter.HomeTabNewsAdapter;
import com.ralvazo.ifore.bean.news.CategoryNewsListResultBean;

import java.util.List;

public class HomeCategoryNewsFragment extends HomeNewsListFragment {

    protected HomeTabNewsAdapter mNewsAdapter;

    @Override
    protected BaseAdapter getAdapter() {
        // Created on the first call and reused afterwards; resetList and addList use mNewsAdapter
        // directly, so getAdapter must have run before either of them.
        if (mNewsAdapter == null) {
            mNewsAdapter = new HomeTabNewsAdapter(getContext());
            mNewsAdapter.setShowCategory(false);
        }
        return mNewsAdapter;
    }

    @Override
    protected void resetList(List<CategoryNewsListResultBean> newsList) {
        mNewsAdapter.setData(newsList);
    }

    @Override
    protected void addList(List<CategoryNewsListResultBean> newsList) {
        mNewsAdapter.addData(newsList);
    }
}
