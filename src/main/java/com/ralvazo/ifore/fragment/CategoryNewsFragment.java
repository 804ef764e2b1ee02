/*
 * Shows a paged news list for one category with pull-to-refresh. The category id is read from the
 * host activity's Intent, and requestNewsList sends it with the current start line and PAGE_SIZE.
 * Results arrive through the overridden hooks: refreshSuccess either replaces or appends the
 * adapter data and takes the next start line from the adapter. loadEnd stops the refresh spinner.
 * Pulling down resets paging, and pulling up fetches the next page.
 */
package com.ralvazo.ifore.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.adapter.HomeTabNewsAdapter;
import com.ralvazo.ifore.bean.news.CategoryNewsListResultBean;
import com.ralvazo.ifore.net.cms.getnewslist.GetCategoryNewsListRequest;
import com.ralvazo.ifore.utils.UIKit;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class CategoryNewsFragment extends NewsListFragment implements PullToRefreshBase.OnRefreshListener2 {
    /**
     * Number of items asked for in each request.
     */
    static final int PAGE_SIZE = 30;
    private PullToRefreshListView mPullToRefreshList;
    private HomeTabNewsAdapter mNewsAdapter;

    private String mCategoryId;
    /**
     * True means the next successful load replaces the list instead of appending; it starts true
     * so the first load fills an empty adapter.
     */
    private boolean mIsReset = true;
    /**
     * Paging cursor sent with each request; "1" is the first page, and after each success it is
     * replaced by the value the adapter reports.
     */
    private String mStartLine = "1";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_home_ifore, container, false);
        mPullToRefreshList = (PullToRefreshListView) v.findViewById(R.id.tabone_refresh_list);
        mPullToRefreshList.setOnRefreshListener(this);
        UIKit.initRefreshListView(mPullToRefreshList);

        mNewsAdapter = new HomeTabNewsAdapter(getActivity());
        mNewsAdapter.setShowCategory(false);
        mPullToRefreshList.setAdapter(mNewsAdapter);
        mPullToRefreshList.getRefreshableView().setSelector(new ColorDrawable(0));
        // Read before the first request so it carries the id; it is null if the launching Intent
        // has no "categoryid" extra.
        mCategoryId = getActivity().getIntent().getStringExtra("categoryid");
        requestNewsList();
        return v;
    }

    @Override
    protected void refreshSuccess(List<CategoryNewsListResultBean> newsList) {
        // Chooses replace or append. Clearing mIsReset afterwards makes later pull-ups append
        // until the next pull-down sets it again.
        if (mIsReset) {
            mNewsAdapter.setData(newsList);
        } else {
            mNewsAdapter.addData(newsList);
        }
        // The next page starts where the adapter says its data ends, not at a count kept here.
        mStartLine = mNewsAdapter.getStartLine();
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
        // Stops the pull-to-refresh indicator, whether it was started by a pull-down or a pull-up.
        mPullToRefreshList.onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resets to the first page and marks the result as a replacement, so stale items are
        // dropped.
        mIsReset = true;
        mStartLine = "1";
        requestNewsList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Uses the cursor left by the last success. Before any success mIsReset is still true, so
        // that result replaces rather than appends.
        requestNewsList();
    }

    private void requestNewsList() {
        GetCategoryNewsListRequest request = new GetCategoryNewsListRequest(mCategoryId, mStartLine, PAGE_SIZE);
        sendRequest(request);
    }
}
