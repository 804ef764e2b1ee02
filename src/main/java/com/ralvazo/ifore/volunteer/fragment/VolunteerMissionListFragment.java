/*
 * Shows one team's missions as a paged pull-to-refresh list and lets the user act on a mission
 * through its state label. requestData sends a request through the base fragment, and the reply
 * arrives in handleMessage. There onLoadMessages either replaces or extends mMissionList,
 * depending on currentPage. A state label reading "确认时长" or "评价求助者" opens a follow-up screen for a
 * result, and a non-cancelled result from either screen refreshes the list.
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
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.fragment.BaseFragment;
import com.ralvazo.ifore.utils.UIKit;
import com.ralvazo.ifore.volunteer.activity.VolunteerConfirmDurationActivity;
import com.ralvazo.ifore.volunteer.activity.VolunteerEvaluateDemanderActivity;
import com.ralvazo.ifore.volunteer.bean.VolunteerDemandBean;
import com.ralvazo.ifore.volunteer.net.VolunteerGetTeamMessionRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import com.ralvazo.ifore.utils.MessageWhats;

/***
 * 团队详情--团队任务列表碎片
 * 
 */
public class VolunteerMissionListFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	/**类型*/
	private int CURRENT_TYPE = 1;
	/**
	 * Argument key under which newInstance stores the mission type that onCreateView copies into
	 * CURRENT_TYPE.
	 */
	public static final String KEY_TYPE = "type";
	/**下拉刷新列表*/
	private PullToRefreshListView mPullToRefreshListView;
	/**适配器*/
	private MyAdapter mAdapter;
	/**模型*/
	private List<VolunteerDemandBean> mMissionList = new ArrayList<VolunteerDemandBean>();
	/**开始页面*/
	static final int START_PAGE = 1;
	/**每页数量*/
	static final int PAGE_SIZE = 15;
	private boolean isReset = true;
	/**
	 * Next page to request; pull-down and becoming visible reset it to 1, and only a non-empty
	 * reply advances it.
	 */
	private int currentPage = START_PAGE;
    /**
     * Mirrors the visibility hint, so that message handling and the first load act only for the
     * tab on screen.
     */
    private boolean isVisibleToUser;

    public static VolunteerMissionListFragment newInstance(String pageName,
														   int type) {
		VolunteerMissionListFragment fragment = BaseFragment.newInstance(
                VolunteerMissionListFragment.class, pageName);
		Bundle bundle = fragment.getArguments();
		bundle.putInt(KEY_TYPE, type);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_team_mission_list,
				container, false);
		// The type is read from the arguments each time the view is built, replacing the default
		// of 1.
		CURRENT_TYPE = getArguments().getInt(KEY_TYPE);
		mPullToRefreshListView = (PullToRefreshListView) v
				.findViewById(R.id.plv_mission_info);
		// 初始化下拉刷新
		UIKit.initRefreshListView(mPullToRefreshListView);
		
		mAdapter = new MyAdapter();
		mPullToRefreshListView.setAdapter(mAdapter);
		// 下拉刷新事件，
		mPullToRefreshListView.setOnRefreshListener(this);
		return v;
	}

	private void requestData() {
        // The argument order here is type, page, size.
        VolunteerGetTeamMessionRequest request = new VolunteerGetTeamMessionRequest(
                CURRENT_TYPE, currentPage, PAGE_SIZE);
        sendRequest(request);

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Page one makes the next reply replace the list instead of extending it.
		currentPage = 1;
		requestData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestData();
	}

	private void onLoadMessages(List<VolunteerDemandBean> list) {
		// Page one clears the list even when the reply is empty; otherwise a non-empty reply is
		// appended and advances the page, so 15 missions on page 1 leave currentPage at 2.
		if (currentPage == START_PAGE) {
			mMissionList.clear();
		}
		if (list != null && !list.isEmpty()) {
			isReset = false;
			mMissionList.addAll(list);
			currentPage++;
		}
		mAdapter.notifyDataSetChanged();
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mMissionList == null ? 0 : mMissionList.size();
		}

		@Override
		public Object getItem(int position) {
			return mMissionList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(
				final int position, 
				View convertView,
				ViewGroup parent) {
			MyHolder mHolder;
			// 初始化视图
			if (convertView == null) {
				// New rows are inflated with their views cached in a MyHolder tag, reused rows get
				// the cached holder, and all text, backgrounds and click handlers below are
				// rebound for the current position.
				convertView = View.inflate(getActivity(),
						R.layout.item_volunteer_service_records_inof, null);
				mHolder = new MyHolder();
				mHolder.mTvContent = (TextView) convertView
						.findViewById(R.id.tv_volunteer_service_records_content);
				mHolder.mTvAddress = (TextView) convertView
						.findViewById(R.id.tv_volunteer_service_records_address);
				mHolder.mTvDate = (TextView) convertView
						.findViewById(R.id.tv_volunteer_service_records_date);
				mHolder.mTvTime = (TextView) convertView
						.findViewById(R.id.tv_volunteer_service_records_need_time);
				mHolder.mTvDuration = (TextView) convertView
						.findViewById(R.id.tv_volunteer_service_records_duration);
				mHolder.mTvState = (TextView) convertView
						.findViewById(R.id.tv_volunteer_service_records_need_time);

				convertView.setTag(mHolder);
			} else {
				mHolder = (MyHolder) convertView.getTag();
			}
			// 设置内容
			mHolder.mTvContent.setText(mMissionList.get(position)
					.getTitleToShow());
			mHolder.mTvAddress.setText(mMissionList.get(position)
					.getAddressToShow());

			// 判断是否同年
			if (TextUtils.equals(
					getYear(mMissionList.get(position).getStartTimeToShow()),
					getYear(mMissionList.get(position).getEndTimeToShow()))) {
				// The two years are compared as formatted four-digit strings; when start and end
				// fall in the same year, the end drops its year, giving "yyyy-MM-dd HH:mm—MM-dd
				// HH:mm", and otherwise both ends carry the full date.
				mHolder.mTvDuration.setText(getDateAndTime(mMissionList
						.get(position).getStartTimeToShow())
						+ "—"
						+ getTimeHaveMonth(mMissionList.get(position)
								.getEndTimeToShow()));
			} else {
				mHolder.mTvDuration.setText(getDateAndTime(mMissionList
						.get(position).getStartTimeToShow())
						+ "—"
						+ getDateAndTime(mMissionList.get(position)
								.getEndTimeToShow()));
			}
			mHolder.mTvState.setText(mMissionList.get(position)
					.getStateToShow());
			// 设置背景
			if (TextUtils.equals(mMissionList.get(position).getStateToShow(),
					"已评价")) {
				// An evaluated mission gets a plain white label, and every other state gets the
				// tag background.
				mHolder.mTvState.setBackgroundResource(R.color.white);
			} else {
				mHolder.mTvState
						.setBackgroundResource(R.drawable.background_volunteer_msg_tag_right);
			}

			if (TextUtils.equals(mMissionList.get(position).getStateToShow(),
					"确认时长")) {
				// Request code 4114 lets onActivityResult recognise the return from the duration
				// screen, which receives the mission id as "actId" and "hasMemberModle" set to
				// true.
				mHolder.mTvState.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								VolunteerConfirmDurationActivity.class);
						intent.putExtra("hasMemberModle", true);
						intent.putExtra("actId",
								mMissionList.get(position).getId());
						startActivityForResult(intent, 4114);
					}
				});

			} else if (TextUtils.equals(mMissionList.get(position)
					.getStateToShow(), "评价求助者")) {
				// The evaluation screen receives the same mission id and returns under request
				// code 4115.
				mHolder.mTvState.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								VolunteerEvaluateDemanderActivity.class);
						intent.putExtra("actId",
								mMissionList.get(position).getId());
						startActivityForResult(intent, 4115);
					}
				});
			} else {
				// 复用的视图可能还带着之前条目的点击事件
				mHolder.mTvState.setOnClickListener(null);
			}
			return convertView;
		}

	}

	/**
	 * Row view cache, filled once per inflated row.
	 */
	class MyHolder {
		TextView mTvContent;
		TextView mTvAddress;
		TextView mTvDate;
		TextView mTvTime;
		TextView mTvDuration;
		TextView mTvState;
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
		// Every time the tab becomes visible, the list reloads from page one.
		if (isVisibleToUser) {
			currentPage = START_PAGE;
			requestData();
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		// Network-error messages reach the base handler only while the tab is visible, and all
		// other messages always reach it.
		if (msg.what != MessageWhats.REQUEST_NETKORK_NOT_CONNCATION
				|| isVisibleToUser) {
			super.handleMessage(msg);
		}
		switch (msg.what) {
		case 63266:
			// This text is shown only while the tab is visible, so a hidden tab stays silent.
			if (isVisibleToUser) {
				showMessage((String) msg.obj);
			}
			break;
		case MessageWhats.REQUEST_FINISH:
			// Closes the pull indicator once a request has finished.
			mPullToRefreshListView.onRefreshComplete();
			break;
		case 1826:
			// The message object is cast to a list of missions and handled as one page.
			onLoadMessages((List<VolunteerDemandBean>) msg.obj);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 0 is Activity.RESULT_CANCELED, so a screen closed without a result leaves
		// the list untouched.
		if (resultCode == 0) {
			return;
		}
		switch (requestCode) {
		case 4114:
			// Putting the list into its refreshing state calls the registered onPullDownToRefresh,
			// which reloads from page one.
			mPullToRefreshListView.setRefreshing();
			break;
		case 4115:
			mPullToRefreshListView.setRefreshing();
			break;
		default:
			break;
		}
	}

	private String getTimeHaveYear(long time) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		return dateFormat.format(time);
	}

	/**
	 * Month, day and time without a year, used for the end of a same-year range.
	 */
	private String getTimeHaveMonth(long time) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
		return dateFormat.format(time);
	}

	/**
	 * Full date-and-time form, used for the start of every range and for the end when the years
	 * differ.
	 */
	private String getDateAndTime(long time) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return dateFormat.format(time);
	}

	/**
	 * Four-digit year of a millisecond timestamp in the default time zone, used in getView to
	 * compare start and end.
	 */
	public String getYear(long time) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
		return dateFormat.format(time);
	}

}
