/*
 * Shows one department's list of replied questions, loaded page by page from a question-list
 * request and shown in a pull-to-refresh list under a header with the department's logo and name.
 * A pull-down clears the rows and asks again for page 1, and a pull-up asks for the page held in
 * currentPage. Replies come back through handleMessage, which merges them into listBean with
 * refreshDataList and notifies the adapter. The adapter reads listBean directly, and a tapped row
 * opens ReplyActivity with that question's URL.
 */
package com.ralvazo.ifore.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.GovernmentActivity;
import com.ralvazo.ifore.activity.ReplyActivity;
import com.ralvazo.ifore.bean.government.QuestionListBean;
import com.ralvazo.ifore.net.government.GovernmentGetQuestionListRequest;
import com.ralvazo.ifore.utils.Logger;
import com.ralvazo.ifore.utils.UIKit;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import com.ralvazo.ifore.utils.MessageWhats;

public class GovernmentReplyFragment extends BaseFragment implements
    PullToRefreshBase.OnRefreshListener2 {

    /**
     * Argument key for the page type int; newInstance writes it and onCreateView reads it back.
     */
    private static String KEY_TYPE = "type";

    private MyReplyAdapter mReplyAdapter;
    private PullToRefreshListView mListView;
    /**
     * Resolved from the arguments before the view is built, because the header's logo and text,
     * the ReplyActivity title and each request's department id all come from it.
     */
    private GovernmentActivity.PageType mType;
    /**
     * Loaded rows in arrival order, null until the first reply; it can be replaced by the reply
     * list itself rather than copied.
     */
    private ArrayList<QuestionListBean.QuestionBean> listBean;
    /**
     * Page size sent with each request as a string, so a full page holds 15 rows.
     */
    private final String ROWS = "15";
    private final String STATE = "1";
    /**
     * Next page to request: reset to 1 by pull-down and raised by one only after a non-empty page,
     * so a value of 1 also means nothing has been loaded yet.
     */
    private int currentPage = 1;
    private GovernmentGetQuestionListRequest mQuestionListRequest;

    public static GovernmentReplyFragment newInstance(String title, int type) {

        // Uses the arguments bundle returned by the shared factory, so the type is stored next to
        // the title set there.
        GovernmentReplyFragment fragment = newInstance(
            GovernmentReplyFragment.class, title);
        Bundle args = fragment.getArguments();
        args.putInt(KEY_TYPE, type);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
        @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mType = GovernmentActivity.PageType.valueOf(getArguments().getInt(KEY_TYPE));
        return inflateAndSetupView(inflater, container, savedInstanceState,
            R.layout.fragment_government_reply);
    }

    private View inflateAndSetupView(LayoutInflater inflater,
        ViewGroup container, Bundle savedInstanceState, int layoutResID) {
        View view = inflater.inflate(layoutResID, container, false);
        mListView = (PullToRefreshListView) view
            .findViewById(R.id.lv_reply_list);
        // The same labels apply to the loading layouts at both ends, for pull-down and pull-up.
        ILoadingLayout layout = mListView.getLoadingLayoutProxy(true, true);
        layout.setPullLabel("下拉加载");
        layout.setRefreshingLabel("正在载入...");
        layout.setReleaseLabel("释放加载");
        mListView.getRefreshableView().setDividerHeight(0);
        View header = View.inflate(getActivity(),
            R.layout.header_government_fragment, null);
        header.setPadding(UIKit.getDisplaySize(20), 0,
            UIKit.getDisplaySize(20), 0);
        ImageView ivHeaderImg = (ImageView) header
            .findViewById(R.id.iv_government_title);
        TextView tvHeaderText = (TextView) header
            .findViewById(R.id.tv_government_title);
        ivHeaderImg.setImageResource(mType.logo());
        tvHeaderText.setText(mType.logoText());
        header.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        // Added before setAdapter, which older ListView versions require; the header counts as a
        // list position.
        mListView.getRefreshableView().addHeaderView(header);
        // BOTH allows reload and next page; refreshDataList narrows this to pull-down once a page
        // comes back empty.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
                // The click position counts the rows placed above the data, so two is subtracted
                // before indexing listBean.
                ReplyActivity.startMe(getContext(), mType.title(), listBean
                    .get(position - 2).getUrl());
            };

        });
        mReplyAdapter = new MyReplyAdapter();
        mListView.setAdapter(mReplyAdapter);
        // Starts the first load if the fragment is already visible when its view is made;
        // setUserVisibleHint covers it becoming visible later.
        if (getUserVisibleHint() && currentPage == 1) {
            mListView.setRefreshing();
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {// 当前fragment可见，执行刷新操作
            // The hint can arrive before onCreateView, when mListView is still null, and a later
            // page is not reloaded just because the tab is shown again.
            if (currentPage == 1 && mListView != null) {
                mListView.setRefreshing();
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Clearing before the request removes the old rows at once, so the page-1 reply starts a
        // fresh list rather than being appended.
        if (null != listBean) {
            listBean.clear();
            mReplyAdapter.notifyDataSetChanged();
        }
        currentPage = 1;
        mQuestionListRequest = new GovernmentGetQuestionListRequest(
            mType.deptId(), "" + currentPage, ROWS, STATE);
        sendRequest(mQuestionListRequest);

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        Logger.d("test", "onPullUp");
        // No increment here: currentPage already points past the last page that returned rows.
        mQuestionListRequest = new GovernmentGetQuestionListRequest(
            mType.deptId(), "" + currentPage, ROWS, STATE);
        sendRequest(mQuestionListRequest);

    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        // 请求结束
        case MessageWhats.REQUEST_FINISH:
            // Ends the refresh indicator after success and failure alike.
            mListView.onRefreshComplete();
            break;

        // 获取问题列表成功
        case 1283:
            // The reply list is merged first and the adapter is notified afterwards, so the list
            // is redrawn from the updated listBean.
            ArrayList<QuestionListBean.QuestionBean> arrayList = (ArrayList<QuestionListBean.QuestionBean>)msg.obj;// 请求的结果
            refreshDataList(arrayList);
            mReplyAdapter.notifyDataSetChanged();
            break;

        default:
            break;
        }
    }

    /**
     * Example: page 1 returns 15 rows, so currentPage goes 1→2; pull-up gets 15 more, which are
     * appended, and it becomes 3; an empty page 3 leaves it at 3 and turns pull-up off.
     */
    private void refreshDataList(ArrayList<QuestionListBean.QuestionBean> arrayList) {
        // 刷新数据列表
        if (arrayList != null && arrayList.isEmpty() == false) {
            // 获取到数据之后，页码自增1
            ++currentPage;
        }
        // An empty page is taken as the end of the data; a null or non-empty reply keeps both
        // directions on.
        if (null != arrayList && arrayList.isEmpty() == true) {
            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            mListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        // An empty or missing list is replaced outright by the reply; otherwise the reply is
        // appended after the rows already shown.
        if (null == listBean) {
            listBean = arrayList;
        } else {
            if (listBean.size() == 0) {
                listBean = arrayList;
            } else {
                listBean.addAll(arrayList);
            }
        }
    }

    /**
     * Caches the row's three text views on the recycled view, so findViewById runs only when a row
     * is first inflated.
     */
    class MyHolder {
        private TextView mTvTitleText;
        private TextView mTvTimeText;
        private TextView mTvNameText;
    }

    /**
     * Sizes itself from listBean on each call, so notifyDataSetChanged is enough after listBean is
     * changed or replaced.
     */
    private class MyReplyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listBean == null ? 0 : listBean.size();
        }

        @Override
        public Object getItem(int position) {
            return listBean == null ? null : listBean.get(position);
        }

        @Override
        public long getItemId(int position) {
            return listBean == null ? null : position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyHolder holder;
            if (null == convertView) {
                convertView = View.inflate(getActivity(),
                    R.layout.item_government_reply, null);
                holder = new MyHolder();
                holder.mTvTitleText = (TextView)convertView
                    .findViewById(R.id.tv_government_reply_title);
                holder.mTvTimeText = (TextView)convertView
                    .findViewById(R.id.tv_government_reply_time);
                holder.mTvNameText = (TextView)convertView
                    .findViewById(R.id.tv_government_reply_name);
                convertView.setTag(holder);
            } else {
                holder = (MyHolder)convertView.getTag();
            }

            // 设置数据
            QuestionListBean.QuestionBean questionBean = listBean.get(position);
            String title = questionBean.getTitle();
            // Titles longer than 40 characters are cut: a 50-character title shows its first 40
            // followed by "...".
            holder.mTvTitleText.setText(title.length() > 40 ? title.substring(
                0, 40)
            + "..." : questionBean.getTitle());
            holder.mTvNameText.setText(questionBean.getTruename());
            // The timestamp is read as epoch milliseconds and shown as two-digit year, month and
            // day.
            SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd");
            Calendar ca = Calendar.getInstance();
            ca.setTimeInMillis(questionBean.getTimestamp());
            holder.mTvTimeText.setText(format.format(ca.getTime()));

            return convertView;
        }

    }
}
