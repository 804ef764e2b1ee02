/*
 * Shows tracked tags together with recommended news in one pull-to-refresh list built by
 * TrackingAdapter. Cached "track" news is shown at creation, and firstShow then starts
 * requestData. For a logged-in user, requestData asks for tags and chains to the news request when
 * the tag reply reaches handleMessage; a logged-out user goes straight to news. The requestNews
 * flag decides whether a tag reply, or message 61448, chains to news or only redraws. Broadcasts
 * either clear the tags, reset one tag's update count, or reload.
 */
package com.ralvazo.ifore.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.adapter.TrackingAdapter;
import com.ralvazo.ifore.bean.UserTagsResultBean;
import com.ralvazo.ifore.bean.news.CategoryNewsListResultBean;
import com.ralvazo.ifore.bean.news.LabelTagBean;
import com.ralvazo.ifore.net.cms.GetTagListRequest;
import com.ralvazo.ifore.net.cms.getnewslist.GetRcmdNewsListRequest;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.NewsUtils;
import com.ralvazo.ifore.utils.UIKit;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import com.ralvazo.ifore.utils.MessageWhats;

public class HomeTrackingFragment extends BaseFragment
        implements PullToRefreshBase.OnRefreshListener<ListView> {

    private PullToRefreshListView mPullToRefreshList;

    private UserTagsResultBean mTagsResult;
    private TrackingAdapter mAdapter;
    /**
     * Starts empty, then is replaced by the cached list in onCreateView and by each news reply.
     */
    private List<CategoryNewsListResultBean> mNewsList = new ArrayList<>();
    /**
     * True means the next tag reply must still be followed by a news request. requestRcmdNewsList
     * clears it, and a pull from the top sets it again.
     */
    private boolean requestNews = true;
    private boolean isFirstShow = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home_tracking, container, false);

        mPullToRefreshList = (PullToRefreshListView) v.findViewById(R.id.tabthree_refresh_list);

        mPullToRefreshList.setOnRefreshListener(this);
        UIKit.initRefreshListView(mPullToRefreshList);

        mAdapter = new TrackingAdapter(getActivity(), TrackingAdapter.TrackType.BOTH);
        mPullToRefreshList.setAdapter(mAdapter);
        registerReceiver("com.ralvazo.ifore.ACTION_LOGIN_OK", "com.ralvazo.ifore.ACTION_LOGOUT_OK",
                "com.ralvazo.ifore.ACTION_TAG_CHANGE", "com.ralvazo.ifore.ACTION_CLICK_TAG");

        mNewsList = NewsUtils.getNewsList("track");
        refresh();
        return v;
    }

    /**
     * Starts the first load once per fragment instance.
     */
    public void firstShow() {
        if (isFirstShow) {
            isFirstShow = false;
            requestData();
        }
    }

    private void requestData() {
        if (CommonUtils.isLogin()) {
            requestUserTagsList();
        } else {
            requestRcmdNewsList();
        }
    }

    /**
     * 请求标签
     */
    private void requestUserTagsList() {
        GetTagListRequest req = new GetTagListRequest();
        sendRequest(req);
    }

    /**
     * 请求推荐新闻
     */
    private void requestRcmdNewsList() {
        // Cleared before sending so the tag-reply-to-news-request chain cannot repeat.
        requestNews = false;
        GetRcmdNewsListRequest req = new GetRcmdNewsListRequest();
        sendRequest(req);
    }

    private void refresh() {
        // Passes null tags when none are held, for example when logged out or after logout.
        mAdapter.setData(mTagsResult == null ? null : mTagsResult.getTags(), mNewsList);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            requestNews = true;
            requestData();
        } else {
            // Pulling from the bottom has no paging here, so the spinner is stopped at once.
            refreshView.onRefreshComplete();
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 3:
                // Message 3 carries the news list, which replaces the current one.
                mNewsList = (List<CategoryNewsListResultBean>) msg.obj;
                refresh();
                break;
            case 8: {
                // Message 8 carries the tag result. With requestNews set (first load or pull from
                // the top) it goes on to fetch news; otherwise it only redraws.
                mTagsResult = (UserTagsResultBean) msg.obj;
                if (requestNews) {
                    requestRcmdNewsList();
                } else {
                    refresh();
                }
                break;
            }
            case MessageWhats.REQUEST_FINISH: {
                mPullToRefreshList.onRefreshComplete();
                break;
            }
            // Takes the same decision as message 8 but leaves the stored tags unchanged.
            case 61448:
                if (requestNews) {
                    requestRcmdNewsList();
                } else {
                    refresh();
                }
                break;
        }
    }

    @Override
    protected void handleReceive(Context context, Intent intent) {
        super.handleReceive(context, intent);
        if (intent.getAction().equals("com.ralvazo.ifore.ACTION_LOGOUT_OK")) {
            // Logout drops the tags and redraws with the news already held, without a new request.
            mTagsResult = null;
            refresh();
        } else if ("com.ralvazo.ifore.ACTION_CLICK_TAG".equals(intent.getAction())) {
            String tagName = intent.getStringExtra("tagname");
            if (tagName == null || mTagsResult == null || mTagsResult.getTags().isEmpty()) {
                return;
            }

            // Only the first tag whose text equals the extra gets an update count of 0 and a
            // redraw. If no tag matches, the list is unchanged.
            for (LabelTagBean bean : mTagsResult.getTags()) {
                if (bean.getText().equals(tagName)) {
                    bean.setUpdatecount(0);
                    refresh();
                    return;
                }
            }
        } else {
            // Every other action, such as login or a tag change, reloads. requestNews is not set
            // here, so if a news request has already run, a logged-in reload fetches tags and only
            // redraws.
            requestData();
        }
    }
}
