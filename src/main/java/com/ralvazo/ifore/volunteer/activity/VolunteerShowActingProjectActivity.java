/*
 * Shows a paged, pull-to-refresh list of activities for one project, whose id arrives as the
 * "projectId" intent extra. Pull-down and pull-up both call requestData with the shared
 * currantPage counter. Replies come back through handleMessage, where loadMessages appends them to
 * mDataList and advances the page. MyAdapter renders mDataList and formats each row's start and
 * end time with the three SimpleDateFormat helpers at the end of the class.
 */
package com.ralvazo.ifore.volunteer.activity;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.BaseActivity;
import com.ralvazo.ifore.utils.UIKit;
import com.ralvazo.ifore.volunteer.bean.VolunteerActivitiesBean;
import com.ralvazo.ifore.volunteer.net.VolunteerGetActingProjectRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import com.ralvazo.ifore.utils.MessageWhats;

public class VolunteerShowActingProjectActivity extends BaseActivity
        implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener {

    private PullToRefreshListView mPullToRefreshListView;
    private MyAdapter mAdapter;
    /**
     * Backing list for MyAdapter; it is emptied only when a page-1 reply arrives, and otherwise
     * grows by one page per successful load.
     */
    private ArrayList<VolunteerActivitiesBean> mDataList = new ArrayList<>();

    static final int START_PAGE = 1;
    static final int PAGE_SIZE = 15;
    /**
     * Next page to request. It starts at START_PAGE, is reset by a pull-down and is advanced only
     * in loadMessages, so a request that brings no list leaves it unchanged and the same page is
     * asked for again.
     */
    private int currantPage = START_PAGE;
    private int projectId;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_volunteer_show_acting_project;
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_bar_left_img).setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.title_bar_center_tv);
        tvTitle.setTextSize(20);
        tvTitle.setText(R.string.volunteer_title_acting_project);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.plv_acting_project_list);
        mPullToRefreshListView.setOnRefreshListener(this);
        mAdapter = new MyAdapter();
        mPullToRefreshListView.setAdapter(mAdapter);
        UIKit.initRefreshListView(mPullToRefreshListView);
        // The two nested posts defer the refresh until after initView returns and the list has
        // been laid out; by then projectId below has been read, so the first request carries it.
        mPullToRefreshListView.post(new Runnable() {
            @Override
            public void run() {
                mPullToRefreshListView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Puts the list into its refreshing state in code, which the
                        // pull-to-refresh library reports to this activity's refresh listener, so
                        // the first page gets loaded without a user gesture.
                        mPullToRefreshListView.setRefreshing();
                    }
                });
            }
        });
        // Falls back to -1 when the extra is missing, and that value is passed to the request
        // unchanged.
        projectId = getIntent().getIntExtra("projectId", -1);
    }

    private void requestData() {
        // Uses the current page and the fixed PAGE_SIZE of 15; the reply is not returned here but
        // arrives later through handleMessage.
        VolunteerGetActingProjectRequest getActingProjectRequest =
                new VolunteerGetActingProjectRequest(projectId, currantPage, PAGE_SIZE);
        sendRequest(getActingProjectRequest);
    }

    @Override
    protected void loadLocalData() {
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1822:
                // The payload is cast unchecked to a list of beans, while the other case expects a
                // String in msg.obj.
                ArrayList<VolunteerActivitiesBean> list = (ArrayList<VolunteerActivitiesBean>) msg.obj;
                loadMessages(list);
                break;
            case 63262:
                showMessage((String) msg.obj);
                break;
            case MessageWhats.REQUEST_FINISH:
                // Hides the pull indicator, whichever direction started the request, once the
                // finish message arrives.
                mPullToRefreshListView.onRefreshComplete();
                break;
        }
    }

    private void loadMessages(ArrayList<VolunteerActivitiesBean> list) {
        // Clearing happens when page 1 arrives rather than when the pull starts, so the old rows
        // stay visible until the new data replaces them.
        if (currantPage == START_PAGE) {
            mDataList.clear();
        }
        mDataList.addAll(list);
        // Example: after the first load currantPage is 2, so the next pull-up asks for page 2; an
        // empty page still advances the counter.
        currantPage++;
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting here makes loadMessages treat the coming reply as a fresh list and clear the
        // old rows.
        currantPage = START_PAGE;
        requestData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Keeps currantPage as it is, since after each load it already points one past the last
        // loaded page.
        requestData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_img:
                finish();
                break;
        }
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDataList == null ? 0 : mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyHolder mHolder;
            // Rows are recycled: a row is inflated and its three TextViews cached in a MyHolder
            // tag only when convertView is null; otherwise the cached holder is reused.
            if (convertView == null) {
                convertView = View.inflate(VolunteerShowActingProjectActivity.this,
                        R.layout.item_volunteer_project_activity, null);
                mHolder = new MyHolder();
                mHolder.mTvContent = (TextView) convertView.findViewById(R.id.tv_project_activity_content);
                mHolder.mTvAddress = (TextView) convertView.findViewById(R.id.tv_project_activity_address);
                mHolder.mTvTime = (TextView) convertView.findViewById(R.id.tv_project_activity_duration);
                convertView.setTag(mHolder);
            } else {
                mHolder = (MyHolder) convertView.getTag();
            }

            mHolder.mTvContent.setText(mDataList.get(position).getActName());
            mHolder.mTvAddress.setText(mDataList.get(position).getAddress());
            String strTime;

            // Same year: omit the year on the end time
            if (TextUtils.equals(getYear(mDataList.get(position).getStartTime()),
                    getYear(mDataList.get(position).getEndTime()))) {
                // Example: a start and end in the same year give "yyyy-MM-dd HH:mm--MM-dd HH:mm";
                // years that differ give the full pattern on both sides.
                strTime = getDateAndTime(mDataList.get(position).getStartTime()) +
                        "--" + getTimeHaveMonth(mDataList.get(position).getEndTime());
            } else {
                strTime = getDateAndTime(mDataList.get(position).getStartTime()) +
                        "--" + getDateAndTime(mDataList.get(position).getEndTime());
            }

            mHolder.mTvTime.setText(strTime);
            return convertView;
        }
    }

    class MyHolder {
        TextView mTvContent;
        TextView mTvAddress;
        TextView mTvTime;
    }

    /**
     * Each helper builds a new SimpleDateFormat in the default time zone and locale;
     * format(Object) takes the boxed long as epoch milliseconds.
     */
    private String getTimeHaveMonth(long time) {
        SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd HH:mm");
        return sdf1.format(time);
    }

    private String getDateAndTime(long time) {
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf1.format(time);
    }

    /**
     * Used only to compare start and end years as four-digit strings.
     */
    private String getYear(long time) {
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy");
        return sdf1.format(time);
    }
}
