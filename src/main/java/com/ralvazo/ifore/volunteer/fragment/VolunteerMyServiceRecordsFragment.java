/*
 * Shows one page type of a volunteer's service records (applied activities or service demands,
 * picked by the type given to newInstance) as a paged pull-to-refresh list. requestData asks for
 * page currentPage; the result list comes back as a message to handleMessage, which passes it to
 * loadData, and loadData either replaces or extends mDataList and moves currentPage forward.
 * Pull-down and becoming visible reset paging to START_PAGE, while pull-up asks for the next page.
 * The adapter draws each row through MyServiceGetDataInterface and, for two state texts, opens a
 * follow-up screen whose result refreshes both this list and the host activity.
 */
package com.ralvazo.ifore.volunteer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.fragment.BaseFragment;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.UIKit;
import com.ralvazo.ifore.volunteer.activity.VolunteerConfirmDurationActivity;
import com.ralvazo.ifore.volunteer.activity.VolunteerEvaluateDemanderActivity;
import com.ralvazo.ifore.volunteer.activity.VolunteerMyServiceRecordsActivity;
import com.ralvazo.ifore.volunteer.net.VolunteerGetMyActivitiesRequest;
import com.ralvazo.ifore.volunteer.net.VolunteerGetMyReceivedDemandRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import com.ralvazo.ifore.utils.MessageWhats;

/**
 * 志愿者-服务记录，申请的公益活动和公益发布
 */
public class VolunteerMyServiceRecordsFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Argument key under which newInstance stores the page type that onCreateView reads back into
     * CURRENT_TYPE.
     */
    static final String KEY_TYPE = "type";
    static final int ACTIVITY_PAGE = 0;  //申请的公益活动
    static final int DEMAND_PAGE = 1; //发起的服务需求

    private PullToRefreshListView mPullToRefreshListView;
    private ArrayList<MyServiceGetDataInterface> mDataList = new ArrayList<>();

    /**
     * Read from the arguments in onCreateView; ACTIVITY_PAGE selects the activities request and
     * any other value selects the demand request.
     */
    int CURRENT_TYPE;
    /**
     * Next page to request, starting at 1. Each instance of this fragment keeps its own value.
     */
    int currentPage = 1;
    /**
     * Pages are counted from 1, and each request asks for PAGE_SIZE items, so page 2 covers items
     * 16 to 30.
     */
    static final int START_PAGE = 1;
    static final int PAGE_SIZE = 15;

    /** 是否可见 */
    private boolean isVisibleToUser;

    private MyAdapter mAdapter;

    /**
     * The base factory must have created an arguments bundle, because getArguments() is used
     * without a null check.
     */
    public static VolunteerMyServiceRecordsFragment newInstance(String title, int type) {
        VolunteerMyServiceRecordsFragment fragment = newInstance(VolunteerMyServiceRecordsFragment.class, title);
        fragment.getArguments().putInt(KEY_TYPE, type);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_volunteer_my_service_records, container, false);
        CURRENT_TYPE = getArguments().getInt(KEY_TYPE);

        mPullToRefreshListView = (PullToRefreshListView) contentView.findViewById(R.id.plv_my_service_record);
        UIKit.initRefreshListView(mPullToRefreshListView);
        mAdapter = new MyAdapter();
        mPullToRefreshListView.setAdapter(mAdapter);
        // The fragment handles both pull directions itself: pull-down reloads page 1 and pull-up
        // loads currentPage.
        mPullToRefreshListView.setOnRefreshListener(this);
        mPullToRefreshListView.setOnItemClickListener(this);

        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The pager marks the first page visible before it is attached, when no request can go.
        if (isVisibleToUser) {
            requestData();
        }
    }

    // 请求当前页的数据
    private void requestData() {

        // Both requests send the same currentPage and PAGE_SIZE; only the endpoint differs by
        // type.
        if (CURRENT_TYPE == ACTIVITY_PAGE) { //申请的公益活动
            VolunteerGetMyActivitiesRequest volunteerGetMyActivitiesRequest = new VolunteerGetMyActivitiesRequest(currentPage, PAGE_SIZE);
            sendRequest(volunteerGetMyActivitiesRequest);

        } else { //发起的服务需求
            VolunteerGetMyReceivedDemandRequest volunteerGetMyReceivedDemandRequest = new VolunteerGetMyReceivedDemandRequest(currentPage, PAGE_SIZE);
            sendRequest(volunteerGetMyReceivedDemandRequest);
        }

    }

    /**
     * Example: after a pull-down currentPage is 1, so the list is cleared, 15 items are added and
     * currentPage becomes 2; a pull-up then asks for page 2, appends it and moves to 3.
     */
    private void loadData(ArrayList<? extends MyServiceGetDataInterface> list) {
        if (currentPage == START_PAGE) {
            mDataList.clear();
        }
        mDataList.addAll(list);
        // The page advances even when the returned list is empty.
        currentPage++;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Android's RESULT_CANCELED is 0, so any other result code from the launched screen leads
        // to a refresh.
        if (resultCode != 0) {
            switch (requestCode) {
                // These match the request codes the adapter uses when it opens the
                // duration-confirmation and demander-evaluation screens.
                case 4114: //确认时长成功之后返回的结果
                case 4115:
                    // Starts a refresh the same way a user pull-down does, so the list restarts
                    // from the first page.
                    mPullToRefreshListView.setRefreshing();
                    //同时将时长记录页面刷新

                    VolunteerMyServiceRecordsActivity volunteerMyServiceRecordsActivity = (VolunteerMyServiceRecordsActivity) getActivity();
                    // The cast requires this fragment to be hosted by
                    // VolunteerMyServiceRecordsActivity; any other host throws ClassCastException.
                    volunteerMyServiceRecordsActivity.requestData();

                    break;
            }
        }
    }

    /**
     * Lets the host activity trigger the same pull-down reload from outside.
     */
    public void refreshData() {
        mPullToRefreshListView.setRefreshing();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The page is reset before the connection check, so both the offline and the online path
        // start again at page 1.
        currentPage = START_PAGE;
        // Offline, the list is emptied and the refresh header is closed after a one-second delay.
        if (!CommonUtils.isConnnected(getActivity())) {
            mDataList.clear();
            mAdapter.notifyDataSetChanged();
            mPullToRefreshListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPullToRefreshListView.onRefreshComplete();
                }
            }, 1000);

            if (isVisibleToUser) {
                // The message is shown only while this page is the visible one, so hidden pages in
                // the pager stay quiet.
                showMessage(getString(R.string.txt_network_not_conncation));
            }

        } else {
            requestData();
        }

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Uses currentPage as loadData already advanced it, which makes this the next page.
        requestData();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Each time the page becomes visible it reloads from the first page.
        if (isVisibleToUser) {
            currentPage = START_PAGE;
            requestData();

        }
    }

    @Override
    protected void handleMessage(Message msg) {
        // The base handler is skipped for the no-network message, so this fragment shows its own
        // message only while visible.
        if (msg.what != MessageWhats.REQUEST_NETKORK_NOT_CONNCATION) {
            super.handleMessage(msg);
        }
        switch (msg.what) {
            case MessageWhats.REQUEST_NETKORK_NOT_CONNCATION:
                if (isVisibleToUser) {
                    showMessage(getString(R.string.txt_network_not_conncation));
                }
                break;
            case MessageWhats.REQUEST_FINISH:
                // Closes the refresh header once a request has finished, for both pull directions.
                mPullToRefreshListView.onRefreshComplete();
                break;

            // 63252 and 63253 carry a String in msg.obj that is shown only while the page is
            // visible.
            case 63252:
                if (isVisibleToUser) {
                    showMessage((String) msg.obj);
                }
                break;
            case 63253:
                if (isVisibleToUser) {
                    showMessage((String) msg.obj);
                }
                break;

            // 1812 and 1813 both carry the result list in msg.obj; the cast is unchecked, so a
            // different object type fails later, inside loadData.
            case 1812:
                loadData((ArrayList<? extends MyServiceGetDataInterface>) msg.obj);
                break;
            case 1813:
                loadData((ArrayList<? extends MyServiceGetDataInterface>) msg.obj);

                break;


        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    /**
     * 时间戳格式化为 年-月-日 时:分
     */
    private String getDateAndTime(long time) {
        // SimpleDateFormat.format treats the long as milliseconds since the epoch and uses the
        // default locale and time zone; a new formatter is made on each call.
        String data = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(time);
        return data;
    }

    /**
     * 时间戳格式化为 月-日 时:分
     */
    private String getTimeHaveMonth(long time) {
        // Same conversion without the year, used for the end time when it falls in the same year
        // as the start.
        String data = new SimpleDateFormat("MM-dd HH:mm").format(time);
        return data;
    }

    /**
     * 时间戳格式化为年
     */
    private String getYear(long time) {
        // Gives only the four-digit year, which getView compares to choose the range format.
        String data = new SimpleDateFormat("yyyy").format(time);
        return data;
    }

    /**
     * The item contract the adapter draws; getId is sent as "actId" to the follow-up screens, and
     * getStateToShow drives the state label's text, background and click action.
     */
    public interface MyServiceGetDataInterface {
        public int getId();

        public String getTitleToShow();

        public String getAddressToShow();

        public long getStartTimeToShow();

        public long getEndTimeToShow();

        public String getStateToShow();

        public String getDurationToShow();

        public String getDataToShow();

    }

    /**
     * Reads mDataList directly, so every change to it must be followed by notifyDataSetChanged.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyHolder mHolder;
            if (convertView == null) {
                // A new row is inflated only when there is no view to reuse, and its TextViews are
                // cached in a MyHolder stored in the tag.
                convertView = View.inflate(getActivity(), R.layout.item_volunteer_service_records_inof, null);
                mHolder = new MyHolder();
                mHolder.mTvContent = (TextView) convertView.findViewById(R.id.tv_volunteer_service_records_content);
                mHolder.mTvAddress = (TextView) convertView.findViewById(R.id.tv_volunteer_service_records_address);
                mHolder.mTvDate = (TextView) convertView.findViewById(R.id.tv_volunteer_service_records_date);
                mHolder.mTvTime = (TextView) convertView.findViewById(R.id.tv_volunteer_service_records_need_time);
                mHolder.mTvDuration = (TextView) convertView.findViewById(R.id.tv_volunteer_service_records_duration);
                mHolder.mTvState = (TextView) convertView.findViewById(R.id.tv_volunteer_service_records_need_time);
                convertView.setTag(mHolder);
            } else {

                mHolder = (MyHolder) convertView.getTag();
            }
            mHolder.mTvContent.setText(mDataList.get(position).getTitleToShow());
            mHolder.mTvAddress.setText(mDataList.get(position).getAddressToShow());

            // Same year: the range reads "yyyy-MM-dd HH:mm—MM-dd HH:mm"; different years: both
            // ends use the full "yyyy-MM-dd HH:mm".
            if (TextUtils.equals(getYear(mDataList.get(position).getStartTimeToShow()), getYear((mDataList.get(position).getEndTimeToShow())))) {
                mHolder.mTvDuration.setText(getDateAndTime(mDataList.get(position).getStartTimeToShow()) + "\u2014" + getTimeHaveMonth(mDataList.get(position).getEndTimeToShow()));

            } else {
                mHolder.mTvDuration.setText(getDateAndTime(mDataList.get(position).getStartTimeToShow()) + "\u2014" + getDateAndTime(mDataList.get(position).getEndTimeToShow()));
            }
            mHolder.mTvState.setText(mDataList.get(position).getStateToShow());


            String state = mDataList.get(position).getStateToShow();
            // States containing "小时", or equal to "已评价" or "未确认时长", get a plain white background;
            // all other states get the tag drawable.
            if ((state.contains("小时")) || TextUtils.equals("已评价", state) || (TextUtils.equals("未确认时长", state))) {
                mHolder.mTvState.setBackgroundResource(R.color.white);
            } else {
                mHolder.mTvState.setBackgroundResource(R.drawable.background_volunteer_msg_tag_right);
            }

            // The listener captures the final position, so a click uses the row as it was when
            // bound. "确认时长" opens duration confirmation with request 4114, and "评价求助者" opens
            // evaluation with 4115.
            if (TextUtils.equals(mDataList.get(position).getStateToShow(), "确认时长")) {
                mHolder.mTvState.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), VolunteerConfirmDurationActivity.class);
                        // This screen always sends "hasMemberModle" as false, together with the
                        // item's id as "actId".
                        intent.putExtra("hasMemberModle", false);
                        intent.putExtra("actId", mDataList.get(position).getId());
                        startActivityForResult(intent, 4114);

                    }
                });

            } else if (TextUtils.equals(mDataList.get(position).getStateToShow(), "评价求助者")) {
                mHolder.mTvState.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), VolunteerEvaluateDemanderActivity.class);
                        intent.putExtra("actId", mDataList.get(position).getId());
                        startActivityForResult(intent, 4115);
                    }
                });

            } else {
                // 复用的条目不能保留之前的点击事件
                mHolder.mTvState.setOnClickListener(null);
            }
            return convertView;
        }
    }

    /**
     * Cached in each row's tag so that reused rows skip findViewById.
     */
    class MyHolder {
        TextView mTvContent;
        TextView mTvAddress;
        TextView mTvDate;
        TextView mTvTime;
        TextView mTvDuration;
        TextView mTvState;
    }
}
