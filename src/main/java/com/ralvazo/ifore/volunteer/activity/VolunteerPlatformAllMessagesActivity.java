/*
 * Shows the notice list as a pull-to-refresh list that loads 15 notices per page. Opening a row
 * starts VolunteerNoticeDetailActivity with the notice's newsId. Pulling down sets isReset, so the
 * next reply replaces the list and paging starts again from page 1. Pulling up requests
 * currantPage and appends the result. Replies arrive through handleMessage, which hands pages to
 * onLoadMessages and ends the refresh animation on REQUEST_FINISH.
 */
package com.ralvazo.ifore.volunteer.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.BaseActivity;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.UIKit;
import com.ralvazo.ifore.volunteer.bean.NoticesBean;
import com.ralvazo.ifore.volunteer.net.VolunteerGetNoticeListRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import com.ralvazo.ifore.utils.MessageWhats;

/**
 * 所有的通知公告
 */
public class VolunteerPlatformAllMessagesActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2,
		View.OnClickListener, AdapterView.OnItemClickListener {
	static final int START_PAGE = 1;
	static final int PAGE_SIZE = 15;
	private PullToRefreshListView mPullToRefreshListView;
	private ArrayList<NoticesBean> noticeList = new ArrayList<NoticesBean>();
	private MyAdapter mAdapter;
	/**
	 * The next page to request. It moves forward only after a non-empty page has been appended.
	 */
	private int currantPage = START_PAGE;
	/**
	 * When true, the next request asks for START_PAGE and the next reply clears the list before
	 * adding. It starts true so the first load replaces the list.
	 */
	private boolean isReset = true;

	class MyHolder {
		private TextView tvContent;	//公告标题
		private TextView tvTime;	//公告修改时间
		private TextView tvChannelName; // 公告所属组织
	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return noticeList == null ? 0 : noticeList.size();
		}

		@Override
		public Object getItem(int position) {
			return noticeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyHolder mHolder;
			if (convertView == null) {
				convertView = View.inflate(
						VolunteerPlatformAllMessagesActivity.this,
						R.layout.item_volunteer_all_messages, null);
				mHolder = new MyHolder();
				mHolder.tvContent = (TextView) convertView
						.findViewById(R.id.tv_volunteer_messages_content);
				mHolder.tvTime = (TextView) convertView
						.findViewById(R.id.tv_volunteer_messages_time);
				mHolder.tvChannelName = (TextView)convertView.findViewById(R.id.tv_volunteer_messages_group);
				convertView.setTag(mHolder);
			} else {
				mHolder = (MyHolder) convertView.getTag();
			}
			//更新时间
			mHolder.tvTime.setText(CommonUtils
					.transformDate(noticeList.get(position).getModDate()));
			//公告标题
			mHolder.tvContent.setText(noticeList.get(position).getTitle());
			//所属组织
			mHolder.tvChannelName.setText(noticeList.get(position).getChannelName());
			return convertView;
		}
	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_volunteer_all_messages;
	}

	@Override
	protected void initView() {
		findViewById(R.id.title_bar_left_img).setOnClickListener(this);
		TextView mTvTitle = (TextView) findViewById(R.id.title_bar_center_tv);
		mTvTitle.setTextSize(20);
		mTvTitle.setText(R.string.volunteer_title_info_annt);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_all_messages);
		UIKit.initRefreshListView(mPullToRefreshListView);
		mPullToRefreshListView.setOnRefreshListener(this);
		mAdapter = new MyAdapter();
		mPullToRefreshListView.setAdapter(mAdapter);
		// The doubly posted setRefreshing runs after the list has been laid out, so the first load
		// starts through the refresh flow instead of a direct request.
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
		mPullToRefreshListView.setOnItemClickListener(this);
	}

	/**
	 * 请求公告消息
	 */
	private void requestData() {
		VolunteerGetNoticeListRequest request = new VolunteerGetNoticeListRequest(
				isReset ? START_PAGE : currantPage, PAGE_SIZE);
		sendRequest(request);
	}

	/**
	 * 显示公告消息
	 */
	private void onLoadMessages(List<NoticesBean> stringList) {
		// Example: the first reply with 15 notices clears the list, adds them and moves
		// currantPage from 1 to 2. A later pull-up then asks for page 2.
		if (isReset) {
			currantPage = START_PAGE;
			noticeList.clear();
		}
		// An empty or null page leaves currantPage unchanged. After a reset this also leaves the
		// list empty and isReset still true.
		if (stringList != null && !stringList.isEmpty()) {
			isReset = false;
			noticeList.addAll(stringList);
			currantPage++;
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void loadLocalData() {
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left_img:
			finish();
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case MessageWhats.REQUEST_NETKORK_NOT_CONNCATION: // 加载失败
			// After a failed load the next pull-up requests currantPage and appends, even if a
			// pull-down had set isReset.
			isReset = false;
			break;
		case MessageWhats.REQUEST_FINISH:
			mPullToRefreshListView.onRefreshComplete();
			break;
		case 63233:
			showMessage((String)msg.obj);
			break;
		case 1793: // 成功刷新列表
			onLoadMessages((List<NoticesBean>)msg.obj);
			mAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this,
				VolunteerNoticeDetailActivity.class);
		// Subtracting one maps the clicked row to its index in noticeList. The list view counts
		// one row ahead of the data.
		intent.putExtra("newsId", noticeList.get(position - 1).getNewsId());
		startActivity(intent);
	}
}
