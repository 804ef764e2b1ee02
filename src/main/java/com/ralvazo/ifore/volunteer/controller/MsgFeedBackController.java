/*
 * Lists the user's own feedback messages page by page, with pull-to-refresh. Pulling down sets
 * isReset and requests page 1, while pulling up requests the page held in mPageIndex. The result
 * comes back through handleMessage to onLoadMessages, which clears the list on a reset and appends
 * each non-empty page. The title-bar button opens the leave-message screen, and tapping a row
 * opens that message's detail by id.
 */
package com.ralvazo.ifore.volunteer.controller;

import android.content.Intent;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.BaseActivity;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.UIKit;
import com.ralvazo.ifore.volunteer.activity.VolLeaveMessageActivity;
import com.ralvazo.ifore.volunteer.activity.VolMessageDetailActivity;
import com.ralvazo.ifore.volunteer.bean.VolMessage;
import com.ralvazo.ifore.volunteer.net.VolunteerViewMessageRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import com.ralvazo.ifore.utils.MessageWhats;

/**
 * 留言反馈控制层
 */
public class MsgFeedBackController extends BasicController implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {
    static final int START_PAGE = 1;
    static final int PAGE_SIZE = 15;

    /**
     * Backing list for the adapter; it only grows by appending or is cleared on a reset.
     */
    private List<VolMessage> mMessages = new ArrayList<>();
    private MessageAdapter mAdapter;
    /**
     * The next page to ask for when loading more; it moves forward only when a page comes back
     * with items.
     */
    private int mPageIndex = START_PAGE;
    /**
     * When true, the next response replaces the list instead of appending. It starts true so that
     * the first load begins with an empty list.
     */
    private boolean isReset = true;
    @LayoutRelevance(layoutID = R.id.lv_message)
    private PullToRefreshListView mPRListView;
    @LayoutRelevance(layoutID = R.id.title_bar_right_tv, click = true)
    private TextView mTvLeaveMsg;

    public MsgFeedBackController(BaseActivity activity) {
        super(activity);
        setTitle(R.string.volunteer_title_message_feedback);

        setBackBtn();
        mTvLeaveMsg.setVisibility(View.VISIBLE);
        mTvLeaveMsg.setText(R.string.volunteer_my_want_leave_message);
        mTvLeaveMsg.setTextSize(14.0F);

        UIKit.initRefreshListView(mPRListView);
        mPRListView.setOnRefreshListener(this);

        mAdapter = new MessageAdapter();
        mPRListView.setAdapter(mAdapter);
        // setRefreshing is posted twice, so it runs two passes of the UI queue after the
        // constructor returns. Through the refresh listener it starts the first load.
        mPRListView.post(new Runnable() {

            @Override
            public void run() {
                mPRListView.post(new Runnable() {
                    @Override
                    public void run() {
                        mPRListView.setRefreshing();
                    }
                });
            }
        });

        mPRListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (R.id.title_bar_right_tv == id) {
            clickLeaveMsg();
        }
    }

    private void clickLeaveMsg() {
        mActivity.startActivity(new Intent(mActivity, VolLeaveMessageActivity.class));
    }

    private void requestData() {
        if (mActivity != null) {
            // A reset always asks for page 1. Otherwise, for example, after pages 1 and 2 have
            // loaded mPageIndex is 3, and pulling up requests page 3 with 15 rows.
            VolunteerViewMessageRequest requset = new VolunteerViewMessageRequest(isReset ? START_PAGE : mPageIndex, PAGE_SIZE);
            mActivity.sendRequest(requset);
        }
    }

    /**
     * Example: with isReset true and 15 items returned, the list is cleared, the index goes to 1,
     * the items are added, isReset becomes false and the index becomes 2. An empty or null page
     * changes neither the index nor isReset, but a reset has still cleared the list.
     */
    private void onLoadMessages(List<VolMessage> messages) {
        if (isReset) {
            mPageIndex = START_PAGE;
            mMessages.clear();
        }
        if (messages != null && !messages.isEmpty()) {
            isReset = false;
            mMessages.addAll(messages);
            mPageIndex += 1;
        }
        // Notify in every case, so that a cleared list is redrawn even when no items arrive.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        isReset = true;
        requestData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        requestData();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1795:
                onLoadMessages((List<VolMessage>) msg.obj);
                break;
            case MessageWhats.REQUEST_FINISH:
                // The refresh indicator is closed here, whether the request succeeded or not.
                mPRListView.onRefreshComplete();
                break;
            case 63235:
                // After showing the error it falls through, so any failure clears isReset. The
                // next pull-up then uses mPageIndex instead of page 1.
                showMessage((String)msg.obj);
                // falls through
            case MessageWhats.REQUEST_NETKORK_NOT_CONNCATION:
                isReset = false;
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mActivity != null) {
            // The adapter is indexed with position - 1, because list positions here run one ahead
            // of mMessages.
            VolMessageDetailActivity.startMe(mActivity, mAdapter.getItem(position - 1).getMsgId());
        }
    }

    class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Returns 0 if mMessages is null, so the list can still ask for a count.
            return null == mMessages ? 0 : mMessages.size();
        }

        @Override
        public VolMessage getItem(int position) {
            return mMessages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused and only inflated when none is given. The child views are
            // looked up again on every call.
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.item_vol_message, null);
            }
            TextView tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            TextView tvStatue = (TextView) convertView.findViewById(R.id.tv_statue);

            VolMessage message = getItem(position);
            tvContent.setText(message.getContent());
            tvTime.setText(CommonUtils.transformDate(message.getModDate()));
            // The status text and colour are set in both branches, so a recycled row never keeps
            // the previous message's state.
            if (message.getReplied()) {
                tvStatue.setText(R.string.volunteer_replied_yes);
                tvStatue.setTextColor(ContextCompat.getColor(mActivity, R.color.red_circle));
            } else {
                tvStatue.setText(R.string.volunteer_replied_no);
                tvStatue.setTextColor(ContextCompat.getColor(mActivity, R.color.gray_a8));
            }
            return convertView;
        }
    }
}
