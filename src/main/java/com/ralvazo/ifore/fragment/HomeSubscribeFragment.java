/*
 * Shows the logged-in user's subscribed news in a pull-to-refresh list, or a not-subscribed panel
 * when the user is logged out or a fresh load comes back empty. The isResetList flag ties the
 * steps together: when true, requestSubcribeNewsList asks from start line "1" and refresh replaces
 * the adapter data; when false, it asks from the adapter's start line and refresh appends. Cached
 * "subscribe" news is shown first, the network load starts from firstShow, and results arrive
 * through the refreshSuccess and loadEnd hooks of NewsListFragment. Login and subscription
 * broadcasts re-run refreshUI.
 */
package com.ralvazo.ifore.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.SubscribeActivity;
import com.ralvazo.ifore.adapter.HomeTabNewsAdapter;
import com.ralvazo.ifore.bean.news.CategoryNewsListResultBean;
import com.ralvazo.ifore.net.cms.getnewslist.GetUserNewsListRequest;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.Logger;
import com.ralvazo.ifore.utils.NewsUtils;
import com.ralvazo.ifore.utils.UIKit;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class HomeSubscribeFragment extends NewsListFragment
        implements PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener {

    private PullToRefreshListView mPullToRefreshList;
    private View mSubsrcibeView;

    private HomeTabNewsAdapter mNewsAdapter;
    // 分页请求新闻时的起始行参数
    protected String startlineid = "1";

    private boolean isResetList;
    /**
     * Lets firstShow start the network load once. It is cleared early when the user is logged out,
     * so a later firstShow does nothing.
     */
    private boolean isFirstShow = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home_subscribe, container, false);

        mPullToRefreshList = (PullToRefreshListView) v.findViewById(R.id.tabtwo_refresh_list);
        mSubsrcibeView = v.findViewById(R.id.ll_not_subscribe);

        mPullToRefreshList.setOnRefreshListener(this);
        UIKit.initRefreshListView(mPullToRefreshList);

        mNewsAdapter = new HomeTabNewsAdapter(getActivity());
        mPullToRefreshList.setAdapter(mNewsAdapter);

        mSubsrcibeView.setOnClickListener(this);

        // Set before onActivityCreated so that loadLocalNews shows the cache and the first
        // response replaces rather than appends.
        isResetList = true;
        registerReceiver("com.ralvazo.ifore.ACTION_LOGIN_OK", "com.ralvazo.ifore.ACTION_LOGOUT_OK",
                "com.ralvazo.ifore.ACTION_ADDSUB_OK", "com.ralvazo.ifore.ACTION_REMOVESUB_OK");

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 已经是登录状态, 则开启自动刷新
        if (CommonUtils.isLogin()) {
            mSubsrcibeView.setVisibility(View.GONE);
            mPullToRefreshList.setVisibility(View.VISIBLE);
            mPullToRefreshList.setRefreshing();
            // 加载本地缓存
            loadLocalNews();
        } else {
            // 需要登录才开启自动刷新
            isFirstShow = false;

            mSubsrcibeView.setVisibility(View.VISIBLE);
            mPullToRefreshList.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the first network load once and forces a reset. It does nothing if firstShow already
     * ran or if onActivityCreated found the user logged out.
     */
    public void firstShow() {
        if (isFirstShow) {
            isFirstShow = false;
            // 强制重置并加载最新数据
            isResetList = true;
            requestSubcribeNewsList();
        }
    }

    /**
     * Re-checks login state. When logged in it shows the list and reloads from the first page;
     * when logged out it shows the not-subscribed panel.
     */
    private void refreshUI() {
        if (CommonUtils.isLogin()) {
            mSubsrcibeView.setVisibility(View.GONE);
            mPullToRefreshList.setVisibility(View.VISIBLE);
            mPullToRefreshList.setRefreshing();
            // 强制重置并加载最新数据
            isResetList = true;
            requestSubcribeNewsList();
        } else {
            isFirstShow = false;

            mSubsrcibeView.setVisibility(View.VISIBLE);
            mPullToRefreshList.setVisibility(View.GONE);
        }
    }

    /**
     * 加载订阅新闻列表
     */
    private void requestSubcribeNewsList() {
        if (isResetList) {
            startlineid = "1";
        } else {
            // Paging continues from whatever start line the adapter reports for the rows it holds.
            startlineid = mNewsAdapter.getStartLine();
        }
        // Asks for up to 20 items from the chosen start line.
        GetUserNewsListRequest req = new GetUserNewsListRequest(startlineid, 20);
        sendRequest(req);
    }

    /**
     * Applies a result according to isResetList. A non-empty reset replaces the data and clears
     * the flag, so later pull-ups append; a non-empty page is appended.
     */
    protected void refresh(List<CategoryNewsListResultBean> newsList) {
        if (newsList != null && !newsList.isEmpty()) {
            mSubsrcibeView.setVisibility(View.GONE);
            mPullToRefreshList.setVisibility(View.VISIBLE);
            if (isResetList) {
                isResetList = false;
                mNewsAdapter.setData(newsList);
            } else {
                mNewsAdapter.addData(newsList);
            }
        } else {
            // An empty reset shows the not-subscribed panel, while an empty page leaves the list
            // as it is. After an empty reset, isResetList stays true.
            Logger.d(TAG, "refresh news list is empty!");
            if (isResetList) {
                mSubsrcibeView.setVisibility(View.VISIBLE);
                mPullToRefreshList.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void refreshSuccess(List<CategoryNewsListResultBean> list) {
        refresh(list);
    }

    @Override
    protected void loadLocalNews() {
        // Runs only while a reset is pending, so cached items are never appended after live pages.
        // initCommentCount then runs on the cached list.
        if (isResetList) {
            List<CategoryNewsListResultBean> localNewsList = NewsUtils.getNewsList("subscribe");
            refresh(localNewsList);
            initCommentCount(localNewsList);
        }
    }

    @Override
    public void notifyNewsChange() {
        mNewsAdapter.notifyDataSetChanged();
    }

    @Override
    protected void loadEnd() {
        // Stops the pull-to-refresh spinner once a load ends.
        mPullToRefreshList.onRefreshComplete();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling down from the top reloads from line "1"; pulling from the bottom fetches the
        // next page.
        if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            isResetList = true;
        } else {
            isResetList = false;
        }

        requestSubcribeNewsList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_not_subscribe:
                // SubscribeActivity opens only when checkLogin passes.
                if (CommonUtils.checkLogin(getActivity(), false)) {
                    startActivity(new Intent(getActivity(), SubscribeActivity.class));
                }
                break;
        }
    }

    @Override
    protected void handleReceive(Context context, Intent intent) {
        super.handleReceive(context, intent);
        // Every broadcast delivered here re-runs refreshUI after the base handling, so login,
        // logout and subscription changes each reload or hide the list.
        refreshUI();
    }
}
