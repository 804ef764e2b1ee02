/*
 * Base for paged news lists with pull-to-refresh. Pulling down restarts from the first page, and
 * pulling up asks for the page after the last line id received. Requests go out through
 * sendRequest and results come back as handler messages. A list message moves the paging cursor
 * and then either replaces or extends the data through the subclass's resetList or addList. If a
 * first-page request cannot be sent, news cached for the channel is shown instead; subclasses
 * supply the adapter and both list operations.
 */
package com.ralvazo.ifore.fragment.homepage;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.bean.news.CategoryNewsListResultBean;
import com.ralvazo.ifore.bean.news.NewsInfo;
import com.ralvazo.ifore.net.cms.getnewslist.GetCategoryNewsListRequest;
import com.ralvazo.ifore.utils.Logger;
import com.ralvazo.ifore.utils.NewsUtils;
import com.ralvazo.ifore.utils.UIKit;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import com.ralvazo.ifore.utils.MessageWhats;

public abstract class HomeNewsListFragment extends HomeBaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    protected PullToRefreshListView mListView;
    protected View mBg;
    /**
     * Paging cursor. "1" means the first page; after a non-empty load it becomes the line id of
     * the last group received.
     */
    protected String startlineid = "1";
    static final int PAGE_SIZE = 15;
    /**
     * Each pull handler sets this before requesting, so a failure shows the text for that pull
     * direction.
     */
    private String errorMessage;


    @Override
    protected void setupView(@Nullable View rootView, @Nullable Bundle savedInstanceState) {
        super.setupView(rootView, savedInstanceState);
        mListView = (PullToRefreshListView) rootView.findViewById(R.id.lv_category_news);
        mBg = rootView.findViewById(R.id.iv_bg);
        UIKit.initRefreshListView(mListView);
        BaseAdapter adapter = getAdapter();
        // The placeholder background is hidden at once when the adapter already holds items, for
        // example when the view is rebuilt.
        if (adapter.getCount() > 0) {
            mBg.setVisibility(View.GONE);
        }
        mListView.setAdapter(adapter);
        mListView.setOnRefreshListener(this);
        mListView.getRefreshableView().setClipToPadding(false);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_home_c_newslist;
    }

    @Override
    protected void requestData() {
        super.requestData();
        if (mListView != null) {
            // Any leftover refresh indicator is cleared first, and a new refresh is started only
            // when the list has nothing to show.
            mListView.onRefreshComplete();
            BaseAdapter adapter = getAdapter();
            if (adapter == null || adapter.getCount() == 0) {
                mListView.setRefreshing();
            }
        }
    }

    void requestNewss() {
        if (!sendRequest(new GetCategoryNewsListRequest(mChannelId, startlineid, PAGE_SIZE))) {
            showMessage(errorMessage);
            // The cache fallback applies only to the first page. It is keyed as "category" plus
            // the channel id, so channel 12 reads "category12".
            if ("1".equals(startlineid)) {
                List<CategoryNewsListResultBean> list = NewsUtils.getNewsList("category" + mChannelId);
                if (list != null) {
                    loadNewsSuccess(list);
                }
            }
        }
    }

    private void loadNewsSuccess(List<CategoryNewsListResultBean> list) {
        mBg.setVisibility(View.GONE);
        // The old cursor decides replace versus append, because the cursor is moved before that
        // choice; a null or empty list leaves it unchanged. Example: with cursor "1" and a last
        // line id of "40", the list is reset and the next pull-up asks from "40".
        String oldStartLineId = startlineid;
        if (list != null && !list.isEmpty()) {
            startlineid = list.get(list.size() - 1).getLineid();
        }
        if (TextUtils.equals("1", oldStartLineId)) {
            resetList(list);
        } else {
            addList(list);
        }
    }

    protected abstract void addList(List<CategoryNewsListResultBean> list);

    protected abstract void resetList(List<CategoryNewsListResultBean> list);

    protected abstract BaseAdapter getAdapter();

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        startlineid = "1";
        Logger.d(TAG, "onPullDownToRefresh");
        errorMessage = "获取数据失败";
        requestNewss();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        errorMessage = "加载更多数据失败";
        Logger.d(TAG, "onPullUpToRefresh");
        requestNewss();
    }

    @Override
    protected void handleMessage(Message msg) {
        // The no-connection code skips the base handler, while every other code reaches it before
        // the switch below.
        if (msg.what != MessageWhats.REQUEST_NETKORK_NOT_CONNCATION) {
            super.handleMessage(msg);
        }
        switch (msg.what) {
            case 3:
                // Message code 3 carries the fetched groups in msg.obj.
                List<CategoryNewsListResultBean> list = (List<CategoryNewsListResultBean>) msg.obj;
                loadNewsSuccess(list);
                break;
            case MessageWhats.REQUEST_FINISH:
                // Ends the pull indicator once the request is done.
                mListView.onRefreshComplete();
                break;
            case 61443:
                // Code 61443 shows the failure text set by the last pull.
                showMessage(errorMessage);
                break;
            default:
                break;

        }
    }

    /**
     * Flattens the news of all groups into one list, in group order, and skips groups whose news
     * list is null. A null input gives an empty list rather than null.
     */
    public static List<NewsInfo> getNewList(List<CategoryNewsListResultBean> list) {
        List<NewsInfo> newsInfoList = new ArrayList<>();
        if (list != null) {
            for (CategoryNewsListResultBean newsList : list) {
                List<NewsInfo> newsInfos = newsList.getNewslist();
                if (newsInfos != null) {
                    newsInfoList.addAll(newsInfos);
                }
            }
        }
        return newsInfoList;
    }

}
