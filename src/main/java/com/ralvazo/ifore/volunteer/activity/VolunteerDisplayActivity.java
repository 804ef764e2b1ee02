/*
 * Shows a paged, pull-to-refresh list of volunteer projects that can be filtered by project type.
 * Pull-down resets currantPage to the first page and pull-up asks for the page currantPage points
 * at. Both reach handleMessage, which appends each returned page to mProjectList or, on the first
 * page, replaces it. The type list arrives the same way and opens a picker fragment. The fragment
 * is added and removed through the DisplayDelegate callbacks, with isShowing tracking whether it
 * is attached, and setType sends the chosen type back as PROJECT_ID before starting a new refresh.
 */
package com.ralvazo.ifore.volunteer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.BaseActivity;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.UIKit;
import com.ralvazo.ifore.utils.WidgetStateKit;
import com.ralvazo.ifore.volunteer.bean.VolunteerPorjectTypeBean;
import com.ralvazo.ifore.volunteer.bean.VolunteerProjectBean;
import com.ralvazo.ifore.volunteer.fragment.VolunteerProjectTypeListFragment;
import com.ralvazo.ifore.volunteer.net.VolunteerGetProjectListRequest;
import com.ralvazo.ifore.volunteer.net.VolunteerGetProjectTypeRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import com.ralvazo.ifore.utils.MessageWhats;

/**
 * 志愿者展开页面
 */
public class VolunteerDisplayActivity extends BaseActivity implements View.OnClickListener,
        VolunteerProjectTypeListFragment.DisplayDelegate, PullToRefreshBase.OnRefreshListener2,
        AdapterView.OnItemClickListener {


    /**
     * Pull gestures on this list drive page loading; its adapter reads mProjectList directly.
     */
    private PullToRefreshListView mPullToRefreshListView;

    private View mBackView;
    /**
     * Title-bar button that toggles the type picker; setType replaces its text with the chosen
     * type's name.
     */
    private TextView mTVTitleRight;
    /**
     * 加载更多页数
     */
    private int currantPage = 1;
    /**
     * 项目列表
     */
    private List<VolunteerProjectBean> mProjectList = new ArrayList<>();
    /**
     * 项目类型列表
     */
    private List<VolunteerPorjectTypeBean> mProjectTypeList = new ArrayList<>();
    /**
     * 项目列表适配器
     */
    private MyAdapter mAdapter;
    /**
     * 项目列表状态
     */
    static int CURRENT_STATE = 2;
    /**
     * 项目类型筛选
     */
    public int PROJECT_ID = -999;
    /**
     * PAGE_SIZE goes with every list request; START_PAGE is what pull-down and setType reset
     * currantPage to, and the value onLoadMessages compares against before clearing the list.
     */
    static final int PAGE_SIZE = 15;
    static final int START_PAGE = 1;
    /**
     * 添加fragment标记
     */
    private boolean isShowing;
    /**
     * Created lazily in showProjectTypeList and set to null in hideFragment, so a reopened picker
     * is a new instance.
     */
    private VolunteerProjectTypeListFragment mProjectTypeListFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_volunteer_project_display;
    }

    @Override
    protected void initView() {
        mTVTitleRight = (TextView) findViewById(R.id.title_bar_right_tv);
        mTVTitleRight.setVisibility(View.VISIBLE);
        mTVTitleRight.setText("分类");
        mTVTitleRight.setMaxLines(1);
        // Labels of exactly two characters get 18sp text; other lengths get 14sp and are
        // ellipsized at the end. setType applies the same rule, and "分类" has two characters, so
        // the first branch runs here.
        if (mTVTitleRight.getText().toString().length() == 2) {
            mTVTitleRight.setTextSize(18);
            mTVTitleRight.setGravity(4);
        } else {
            mTVTitleRight.setEllipsize(TextUtils.TruncateAt.END);
            mTVTitleRight.setTextSize(14);
        }
        mTVTitleRight.setTextColor(WidgetStateKit.createColorStateList(ContextCompat.getColor(this, R.color.red),
                ContextCompat.getColor(this, R.color.gray),
                ContextCompat.getColor(this, R.color.red)));
        mTVTitleRight.setOnClickListener(this);
        mBackView = findViewById(R.id.title_bar_left_img);
        mBackView.setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.title_bar_center_tv);
        tvTitle.setTextSize(20);
        tvTitle.setText(R.string.volunteer_title_project_show);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.plv_project_info);
        mPullToRefreshListView.setOnRefreshListener(this);


        mAdapter = new MyAdapter();
        mPullToRefreshListView.setAdapter(mAdapter);
        UIKit.initRefreshListView(mPullToRefreshListView);
        // The nested posts delay setRefreshing until two passes of the view's message queue after
        // initView; the refreshing state is then reported to the OnRefreshListener2 registered
        // above.
        mPullToRefreshListView.post(new Runnable() {
            @Override
            public void run() {
                mPullToRefreshListView.post(new Runnable() {
                    @Override
                    public void run() {
                        mPullToRefreshListView.setRefreshing();
                    }
                });

            }
        });
        // Rows open the project detail screen; see onItemClick for the position offset.
        mPullToRefreshListView.setOnItemClickListener(this);
    }

    @Override
    protected void loadLocalData() {

    }

    /**
     * 请求项目列表
     */
    private void requestProjectList() {
        // PROJECT_ID stays at -999 until setType replaces it. currantPage only advances in
        // addToList, and only when a non-empty page arrives.
        VolunteerGetProjectListRequest volunteerGetProjectListRequest = new VolunteerGetProjectListRequest(PROJECT_ID,
                CURRENT_STATE, currantPage, PAGE_SIZE);
        sendRequest(volunteerGetProjectListRequest);
    }

    /**
     * 请求项目类型列表
     */
    private void requestProjectTypeList() {
        VolunteerGetProjectTypeRequest volunteerGetProjectTypeRequest = new VolunteerGetProjectTypeRequest();
        sendRequest(volunteerGetProjectTypeRequest);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // When offline, the list is emptied right away, the refresh indicator is stopped one
        // second later, and no request is sent.
        if (!CommonUtils.isConnnected(this)) {
            mProjectList.clear();
            mAdapter.notifyDataSetChanged();
            mPullToRefreshListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPullToRefreshListView.onRefreshComplete();
                }
            }, 1000);
            showMessage(getString(R.string.txt_network_not_conncation));
        } else {
            // A pull-down always restarts at START_PAGE, so the next list response replaces the
            // old rows instead of being appended.
            currantPage = START_PAGE;
            requestProjectList();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // currantPage is not reset here. After a page has loaded it already holds the next page
        // number, so this fetches the following page.
        requestProjectList();
    }

    @Override
    protected void handleMessage(Message msg) {
        // Not-connected messages skip the base handler; the switch below reports them only for
        // project list requests.
        if (msg.what != MessageWhats.REQUEST_NETKORK_NOT_CONNCATION) {
            super.handleMessage(msg);
        }
        switch (msg.what) {
            // The list response is expected to carry a List<VolunteerProjectBean> in msg.obj.
            case 1804:
                onLoadMessages((List<VolunteerProjectBean>) msg.obj);
                break;
            // Like 63245 and the not-connected case, this shows a message only when msg.obj is the
            // project list request.
            case 63244:
                if (msg.obj instanceof VolunteerGetProjectListRequest)
                    showMessage("当前网络不稳定，请稍后再试");
                break;
            case 1805:
                // The stored type list is replaced, and the picker opens only if it is not already
                // attached.
                mProjectTypeList = (List<VolunteerPorjectTypeBean>) msg.obj;
                if (!isShowing) {
                    showProjectTypeList();
                }
                break;
            case 63245:
                if (msg.obj instanceof VolunteerGetProjectListRequest)
                    showMessage("当前网络不稳定，请稍后再试");
                break;
            // Ends the pull-to-refresh animation once a list request finishes, whether it
            // succeeded or failed.
            case MessageWhats.REQUEST_FINISH:
                if (msg.obj instanceof VolunteerGetProjectListRequest)
                    mPullToRefreshListView.onRefreshComplete();
                break;
            case MessageWhats.REQUEST_NETKORK_NOT_CONNCATION:
                if (msg.obj instanceof VolunteerGetProjectListRequest)
                    showMessage(getString(R.string.txt_network_not_conncation));
                break;
            default:
                break;
        }
    }

    /**
     * 加载更多数据
     */
    private void onLoadMessages(List<VolunteerProjectBean> volunteerProjectList) {
        // 刷新数据,若当前为第一页，清除原下拉列表的信息
        if (currantPage == START_PAGE) {
            mProjectList.clear();
        }
        // Example: first page with 15 items: currantPage is 1, so the list is cleared, 15 rows are
        // added and currantPage becomes 2.
        addToList(volunteerProjectList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 将从服务器下载到的项目数据添加到list中
     */
    private void addToList(List<VolunteerProjectBean> projectListBeen) {
        // An empty or null page adds nothing and leaves currantPage unchanged, so the next pull-up
        // asks for the same page again.
        if (projectListBeen == null || projectListBeen.isEmpty())
            return;
        mProjectList.addAll(projectListBeen);
        currantPage++;


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.title_bar_left_img:
                onBackPressed();
                break;
            case R.id.title_bar_right_tv:
                if (!CommonUtils.isConnnected(this)) {
                    showMessage("当前网络不稳定，请稍后再试");
                } else {
                    // The type list is requested only while none is stored; once it is loaded, the
                    // button just toggles the picker.
                    if (mProjectTypeList.size() <= 0) {
                        requestProjectTypeList();
                    } else {
                        showProjectTypeList();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While the picker is attached, Back closes it instead of leaving the screen.
        if (isShowing) {
            mProjectTypeListFragment.close();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 显示项目类型列表
     */
    private void showProjectTypeList() {
        // The fragment is created on demand, because hideFragment discards the previous one.
        if (mProjectTypeListFragment == null) {
            mProjectTypeListFragment = VolunteerProjectTypeListFragment.newInstance("项目类型");
        }
        // Acts as a toggle: the same title button both opens and closes the picker.
        if (isShowing) {
            mProjectTypeListFragment.close();
        } else {
            showFragment();
        }
    }

    @Override
    public void showFragment() {
        // isShowing is set together with adding the fragment, and onBackPressed,
        // showProjectTypeList and the type-list response all read it.
        getSupportFragmentManager().beginTransaction().add(R.id.vol_proj_page_content, mProjectTypeListFragment)
                .commit();
        isShowing = true;
    }

    @Override
    public void hideFragment() {
        // Clears the flag and reference together, so the next showProjectTypeList builds a new
        // fragment.
        isShowing = false;
        getSupportFragmentManager().beginTransaction().remove(mProjectTypeListFragment).commit();
        mProjectTypeListFragment = null;
    }

    // 将项目类型列表传入Fragment进行显示
    @Override
    public void getProjectTypeList() {
        // The fragment pulls the type list through this delegate call. It needs
        // mProjectTypeListFragment to be non-null, which holds only between creation and
        // hideFragment.
        mProjectTypeListFragment.setmProjectTypeList(mProjectTypeList);
    }

    // 指定项目类型后请求项目列表
    @Override
    public void setType(int projectType, String typeName) {
        // The new filter takes effect through the refresh below. That refresh resets currantPage
        // to START_PAGE again and replaces the list with the filtered results.
        PROJECT_ID = projectType;
        currantPage = START_PAGE;
        mTVTitleRight.setText(typeName);
        if (mTVTitleRight.getText().toString().length() == 2) {
            mTVTitleRight.setTextSize(18);
            mTVTitleRight.setGravity(4);
        } else {
            mTVTitleRight.setEllipsize(TextUtils.TruncateAt.END);
            mTVTitleRight.setTextSize(14);
        }
        mPullToRefreshListView.setRefreshing();
    }

    /**
     * Takes a View so it can serve as a click handler; it detaches the picker through
     * hideFragment.
     */
    public void dissmiss(View view) {
        hideFragment();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, VolunteerProjectDetailActivity.class);
        // One is subtracted from the clicked position before indexing mProjectList, so the first
        // row of the list view is not counted as a project.
        intent.putExtra("projectId", mProjectList.get(position - 1).getProjectId());
        startActivity(intent);
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return mProjectList == null ? 0 : mProjectList.size();
        }

        @Override
        public Object getItem(int postion) {
            return mProjectList.get(postion);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled rows: the holder is created and tagged only when a new row is
            // inflated, and is read back from the tag otherwise.
            MyHolder mHolder = null;
            if (convertView == null) {
                convertView = View.inflate(VolunteerDisplayActivity.this,
                        R.layout.item_volunteer_display, null);
                mHolder = new MyHolder();

                mHolder.mTVProjectName = (TextView) convertView
                        .findViewById(R.id.tv_volunteer_project_name);

                mHolder.mTVTime = (TextView) convertView.findViewById(R.id.tv_volunteer_project_time);

                convertView.setTag(mHolder);
            } else {
                mHolder = (MyHolder) convertView.getTag();
            }
            mHolder.mTVProjectName.setText(mProjectList.get(position).getProjectName());
            mHolder.mTVTime.setText(mProjectList.get(position).getProjectDate());
            return convertView;
        }

    }

    class MyHolder {
        private TextView mTVProjectName;
        private TextView mTVTime;

    }
}
