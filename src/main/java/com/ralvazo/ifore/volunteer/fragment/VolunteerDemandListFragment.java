/*
 * Shows the current user's demands as a paged pull-to-refresh list, where each row can dial the
 * assigned volunteer, open the demand's detail screen or delete the demand. Requests go out
 * through the base fragment's sendRequest, and their replies come back as messages in
 * handleMessage, which either feeds a page into onLoadMessages or reacts to a deletion. The
 * adapter reads straight from demandList, so that list and currentPage are the state every path
 * shares. Pulling down or becoming visible resets the page to one, while pulling up asks for the
 * next page. A demand whose state marks it as taken asks for confirmation before deletion, and a
 * successful deletion starts a fresh refresh.
 */
package com.ralvazo.ifore.volunteer.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.fragment.BaseFragment;
import com.ralvazo.ifore.utils.UIKit;
import com.ralvazo.ifore.view.CommonDialog;
import com.ralvazo.ifore.volunteer.activity.VolunteerDemandDetailActivity;
import com.ralvazo.ifore.volunteer.activity.VolunteerMyDemandActivity;
import com.ralvazo.ifore.volunteer.bean.VolunteerDemandBean;
import com.ralvazo.ifore.volunteer.controller.BasicController;
import com.ralvazo.ifore.volunteer.net.VolunteerDeleteDemandRequest;
import com.ralvazo.ifore.volunteer.net.VolunteerMyDemandListRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import com.ralvazo.ifore.utils.MessageWhats;

/**
 * 志愿者平台需求列表界面(我的需求)
 */
public class VolunteerDemandListFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    /**
     * Static, so it is shared by every instance and holds whatever page name the latest
     * newInstance call passed in.
     */
    private static String pageName;
    /**
     * Demand type sent with each list request; onCreateView replaces it with the value newInstance
     * stored under KEY_TYPE.
     */
    int CURRENT_TYPE = 0;
    static int PROJECT_ID = -999;
    public static final String KEY_TYPE = "type";
    static final int START_PAGE = 1;
    static final int PAGE_SIZE = 15;
    /**
     * Page number the next requestData call asks for; onLoadMessages advances it only after a
     * non-empty page, so an empty reply leaves the same page to be asked for again.
     */
    private int currentPage = START_PAGE;
    /** 下拉刷新 */
    private PullToRefreshListView mListView;
    /** 消息适配器 */
    private MyAdapter mAdapter;
    /** 消息模型 */
    private List<VolunteerDemandBean> demandList = new ArrayList<VolunteerDemandBean>();
    /**
     * Last value given to setUserVisibleHint; it decides whether onActivityCreated loads data and
     * whether toasts and the no-network handling reach the user.
     */
    private boolean isVisibleToUser;

    /**
     * 获取fragment
     */
    public static VolunteerDemandListFragment newInstance(VolunteerMyDemandActivity.PageType fragmentName,int type) {
        pageName = fragmentName.getPageName();
        VolunteerDemandListFragment volunteerDemonListFragment=BaseFragment.newInstance(VolunteerDemandListFragment.class,pageName);
        // The type is stored in the arguments Bundle of the fragment built by the base factory,
        // and onCreateView reads it back under KEY_TYPE.
        Bundle bundle = volunteerDemonListFragment.getArguments();
        bundle.putInt(KEY_TYPE, type);
        return volunteerDemonListFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // 获取数据
        CURRENT_TYPE = getArguments().getInt(KEY_TYPE);
        View v = inflater.inflate(R.layout.fragment_volunteer_demon_list,
                container, false);
        mListView = (PullToRefreshListView) v.findViewById(R.id.plv_demon_info);
        // The shared helper prepares the pull-to-refresh list before this fragment registers
        // itself as the listener for both pull directions.
        UIKit.initRefreshListView(mListView);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

            }
        });
        // 创建需求列表适配器
        mAdapter = new MyAdapter();
        mListView.setAdapter(mAdapter);
        // Item taps go to this fragment's onItemClick, which opens the demand's detail screen.
        mListView.setOnItemClickListener(this);
        return v;
    }

    /**
     * 刷新消息列表
     */
    private void onLoadMessages(List<VolunteerDemandBean> list) {
        // A page-one reply replaces the list instead of extending it, so a pull-down refresh or a
        // return to this tab empties the list even when the reply holds nothing.
        if (currentPage == START_PAGE) {
            demandList.clear();
        }

        // Only a non-empty page is appended and moves the cursor: after page 1 brings 15 demands
        // the list holds 15 and currentPage becomes 2, and if page 2 then comes back empty both
        // stay as they are.
        if (list != null && !list.isEmpty()) {
            demandList.addAll(list);
            currentPage++;
        }
        // The adapter is notified even for an empty page, so the list redraws after a page-one
        // clear.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to page one makes onLoadMessages clear the old rows when the reply arrives.
        currentPage = START_PAGE;
        requestData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Keeps currentPage as the last non-empty reply left it, so this asks for the page after
        // the ones already shown.
        requestData();
    }

    /**
     * 获取需求列表
     */
    public void requestData() {
        // Arguments go in page, size, type order, and the page is read at call time, so a reset
        // made just before is honoured.
        VolunteerMyDemandListRequest volunteerGetDemandList = new VolunteerMyDemandListRequest(currentPage, PAGE_SIZE, CURRENT_TYPE);
        sendRequest(volunteerGetDemandList);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The pager marks the first page visible before it is attached, when no request can go.
        if (isVisibleToUser) {
            requestData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Each time the tab becomes visible, the list is reloaded from page one.
        if (isVisibleToUser) {
            currentPage = START_PAGE;
            requestData();
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        // A no-network message reaches the base handler only while this tab is visible, so hidden
        // tabs in the same pager stay silent; every other message is always passed on.
        if (msg.what != MessageWhats.REQUEST_NETKORK_NOT_CONNCATION
                || isVisibleToUser) {
            super.handleMessage(msg);
        }
        switch (msg.what) {
            case MessageWhats.REQUEST_FINISH:
                // Once a request finishes, the pull indicator is closed and dissProgress is
                // called.
                mListView.onRefreshComplete();
                dissProgress();
                break;
            case MessageWhats.REQUEST_NETKORK_NOT_CONNCATION:
                mListView.onRefreshComplete();
                break;
            case 63251:
                // This text is shown only while the tab is visible, whereas the text under 63267
                // below is shown regardless.
                if (isVisibleToUser) {
                    showMessage((String) msg.obj);
                }
                break;
            case 1811:
                // The message object is cast to a list of demands and handled as one page.
                onLoadMessages((List<VolunteerDemandBean>) msg.obj);
                break;
            case 1827:
                showMessage("删除成功");
                // After a deletion, the list enters its refreshing state, which calls back the
                // refresh listener registered in onCreateView so the rows are reloaded.
                mListView.setRefreshing();
                break;
            case 63267:
                showMessage((String) msg.obj);

                break;
            default:
                break;
        }
    }

    /**
     * Adapter over demandList; it keeps no copy, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return demandList == null ? 0 : demandList.size();
        }

        @Override
        public Object getItem(int position) {
            return demandList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is just the position, so ids do not stay with a demand across reloads.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyHolder mHodler;
            // Rows are recycled: a new row is inflated with its views cached in a MyHolder tag, a
            // reused row gets its holder back, and every field below is then rebound for the
            // current position.
            if (convertView == null) {
                convertView = View.inflate(getActivity(),
                        R.layout.item_volunteer_demand_info, null);
                mHodler = new MyHolder();
                mHodler.tvContent = (TextView) convertView
                        .findViewById(R.id.tv_volunteer_my_demand_content);
                mHodler.tvTime = (TextView) convertView
                        .findViewById(R.id.tv_volunteer_my_demand_time);
                mHodler.tvNeedTime = (TextView) convertView
                        .findViewById(R.id.tv_volunteer_my_demand_need_time);
                mHodler.tvContactVol = (TextView) convertView
                        .findViewById(R.id.tv_volunteer_my_demand_contact_vol);
                mHodler.tvState = (TextView) convertView
                        .findViewById(R.id.tv_volunteer_my_demand_state);
                mHodler.tvDelete = (TextView) convertView
                        .findViewById(R.id.tv_volunteer_my_demand_del);
                convertView.setTag(mHodler);
            } else {
                mHodler = (MyHolder) convertView.getTag();
            }
            // 设置内容
            mHodler.tvContent.setText(demandList.get(position).getTitle());
            // 设置时间
            mHodler.tvTime.setText(getDateAndTime(demandList.get(position).getStartTime()));
            // 设置需要的时间长度
            mHodler.tvNeedTime.setText(BasicController.formatDuration(demandList.get(position).getDuration()));
            // 设置状态
            mHodler.tvState.setText(demandList.get(position).getState());

            // When the demand has no volunteer phone, the call button is hidden but keeps its
            // layout space.
            if (TextUtils.isEmpty(demandList.get(position).getVolunteerPhone())) {
                mHodler.tvContactVol.setVisibility(View.INVISIBLE);
            } else {
                mHodler.tvContactVol.setVisibility(View.VISIBLE);
            }
            // The listener is set anew on every bind because it captures position; otherwise a
            // recycled row would dial the number of the row it showed before.
            mHodler.tvContactVol.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String phone = demandList.get(position).getVolunteerPhone();
                    // Opens the dialer with the number filled in rather than placing the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    startActivity(intent);
                }
            });
            //设置删除条目
            if (demandList.get(position).getRemovable() == -1) {
                // A removable value of -1 hides the delete button, 0 shows it grey and
                // unclickable, and 1 shows it red and wires the delete action; any other value
                // leaves the button as the recycled row had it.
                mHodler.tvDelete.setVisibility(View.INVISIBLE);
            } else if (demandList.get(position).getRemovable() == 0) {
                mHodler.tvDelete.setVisibility(View.VISIBLE);
                mHodler.tvDelete.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_78));
                mHodler.tvDelete.setClickable(false);

            } else if (demandList.get(position).getRemovable() == 1) {
                mHodler.tvDelete.setVisibility(View.VISIBLE);
                mHodler.tvDelete.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_d52c27));
                mHodler.tvDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A demand whose state text contains "已接单" gets a confirmation dialog
                        // first, while any other demand is deleted at once.
                        if (demandList.get(position).getState().contains("已接单")) {
                            showDeleteDialog(demandList.get(position).getHelpId());

                        } else {
                            sendDeleteRequest(demandList.get(position).getHelpId());
                        }
                    }
                });
            }


            return convertView;
        }

    }

    /**
     * Caches a row's TextViews so that findViewById runs only when a row is inflated.
     */
    class MyHolder {
        private TextView tvContent;
        private TextView tvTime;
        private TextView tvNeedTime;
        private TextView tvContactVol;
        private TextView tvState;
        private TextView tvDelete;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), VolunteerDemandDetailActivity.class);
        // The click position is shifted down by one before indexing demandList, so position 1
        // opens the first demand, whose helpId travels under the "helpId" extra.
        intent.putExtra("helpId", demandList.get(position-1).getHelpId());
        startActivity(intent);
    }

    /**
     * Both buttons close the dialog, and only the confirm button then sends the delete request.
     */
    private void showDeleteDialog(final int helpId) {
        final CommonDialog dialog = new CommonDialog(getActivity(), R.style.Nomal_dialog, R.layout.dialog_delete_demand);
        View viewConfirm = dialog.findViewById(R.id.dialog_volunteer_delete_demand_btn_handle);
        View viewCancel = dialog.findViewById(R.id.dialog_volunteer_delete_demand_btn_cancel);
        viewCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        viewConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                sendDeleteRequest(helpId);
            }
        });
        dialog.show();
    }

    /**
     * 删除需求
     */
    private void sendDeleteRequest(int helpId) {
        // The request carries only the helpId, and its outcome comes back to handleMessage as a
        // message rather than as a return value.
        VolunteerDeleteDemandRequest mVolunteerDeleteDemandRequest = new VolunteerDeleteDemandRequest(helpId);
        sendRequest(mVolunteerDeleteDemandRequest);

    }

    private String getDateAndTime(long time) {
        // The millisecond timestamp is formatted with the default time zone and locale, and a new
        // formatter is built on each call, so no formatter is shared between calls.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return dateFormat.format(time);
    }

}
