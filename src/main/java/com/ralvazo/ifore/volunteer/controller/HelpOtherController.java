/*
 * Shows help requests in two paged pull-to-refresh lists: the mine list is always set up, while
 * the team list handler is created and the tab bar shown only when isTeam is true. Each list is
 * owned by a handler that holds its page number and adapter; a pull sends a paging request through
 * the activity. handleMessage passes every message to both handlers, so each picks out its own
 * result code and the finish notice for its own request class. Row buttons start a rob or an
 * accept through the inherited helpers. A success, here or reported back from the detail screen,
 * removes that request from the matching list.
 */
package com.ralvazo.ifore.volunteer.controller;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.BaseActivity;
import com.ralvazo.ifore.utils.Logger;
import com.ralvazo.ifore.utils.UIKit;
import com.ralvazo.ifore.volunteer.activity.HelpOtherDetailActivity;
import com.ralvazo.ifore.volunteer.bean.VolunteerReqItem;
import com.ralvazo.ifore.volunteer.net.VolunteerAssignMeListRequest;
import com.ralvazo.ifore.volunteer.net.VolunteerListReqRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import com.ralvazo.ifore.utils.MessageWhats;

public class HelpOtherController extends AcceptableVolController {

	/**
	 * Both lists start at page 1 with 15 rows per request; a handler compares its page with the
	 * start page to decide whether a result replaces or extends its list.
	 */
	static final int START_PAGE_MINE = 1;
	static final int PAGE_SIZE_MINE = 15;
	static final int START_PAGE_TEAM = 1;
	static final int PAGE_SIZE_TEAM = 15;

	/**
	 * Filled by BasicController's constructor, so these fields must stay without initializers.
	 */
	@LayoutRelevance(layoutID = R.id.lv_help_other_mine)
	private PullToRefreshListView mPullLvMine;
	@LayoutRelevance(layoutID = R.id.lv_help_other_team)
	private PullToRefreshListView mPullLvTeam;
	@LayoutRelevance(layoutID = R.id.lilay_no_shiming)
	private View mNoShiming;
	@LayoutRelevance(layoutID = R.id.fralay_content)
	private View mRootView;
	@LayoutRelevance(layoutID = R.id.lilay_tab)
	private View mTabView;
	@LayoutRelevance(layoutID = R.id.btn_team, click = true)
	private Button mBtnTeam;
	@LayoutRelevance(layoutID = R.id.btn_cur_req, click = true)
	private Button mBtnCurReq;

	@LayoutRelevance(layoutID = R.id.relay_no_shiming, click = true)
	private View mNoShimingRoot;

	/**
	 * The team handler stays null unless the controller was built with isTeam true.
	 */
	private MineHandler mMineHandler;
	private TeamHandler mTeamHadnler;

	/**
	 * Rows of the mine list: the row button robs the order, and volRef 0 opens the detail screen
	 * in rob mode.
	 */
	class MineAdapter extends ReqAdatper {
		@Override
		String getBtnText() {
			return "抢单";
		}

		@Override
		void clickBtn(View v, int pos, VolunteerReqItem item) {
			showRobOrder(item.getHelpId());
		}

		@Override
		int volRef() {
			return 0;
		}
	}

	/**
	 * Rows of the team list: the row button accepts the order, and volRef 1 opens the detail
	 * screen in accept mode, whose result comes back flagged for this list.
	 */
	class TeamAdapter extends ReqAdatper {

		@Override
		String getBtnText() {
			return "接单";
		}

		@Override
		void clickBtn(View v, int pos, VolunteerReqItem item) {
			showAccept(item.getHelpId());
		}

		@Override
		int volRef() {
			return 1;
		}
	}

	/**
	 * Holds the rows of one list; handlers replace or extend them with updateList and drop single
	 * requests with removeItem.
	 */
	abstract class ReqAdatper extends BaseAdapter {
		static final long ONE_HOUR = 60 * 60;
		List<VolunteerReqItem> mReqList = new ArrayList<VolunteerReqItem>();

		abstract void clickBtn(View v, int pos, VolunteerReqItem item);

		abstract String getBtnText();

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		/**
		 * Removes only the first row whose helpId matches, and notifies the list even when nothing
		 * matched.
		 */
		void removeItem(long helpId) {
			for (Iterator<VolunteerReqItem> iter = mReqList.iterator(); iter
					.hasNext();) {
				VolunteerReqItem item = iter.next();
				Logger.d("mylog", "removeItem    ==>" + item.getHelpId());
				if (item.getHelpId() == helpId) {
					iter.remove();
					break;
				}
			}
			notifyDataSetChanged();
		}

		/**
		 * reset clears the rows before appending, so page 1 replaces the list and later pages add
		 * to its end; a null list only triggers a redraw.
		 */
		void updateList(List<VolunteerReqItem> list, boolean reset) {
			if (reset) {
				mReqList.clear();
			}
			if (list != null) {
				mReqList.addAll(list);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mReqList.size();
		}

		@Override
		public VolunteerReqItem getItem(int position) {
			return mReqList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		abstract int volRef();

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows are recycled, so both listeners are set again on every bind to capture this
			// position and item instead of the ones the view showed before.
			if (convertView == null) {
				convertView = View.inflate(mActivity,
						R.layout.item_vol_help_other, null);
			}
			TextView tvContent = (TextView) convertView
					.findViewById(R.id.tv_content);
			TextView tvStartTime = (TextView) convertView
					.findViewById(R.id.tv_start_time);
			TextView tvDuration = (TextView) convertView
					.findViewById(R.id.tv_duration);
			Button btn = (Button) convertView.findViewById(R.id.btn);

			final VolunteerReqItem item = getItem(position);
			tvContent.setText(item.getTitle());

			// getStartTime is passed to Date as epoch milliseconds, and getDuration goes through
			// formatDuration, which works in milliseconds.
			tvStartTime.setText("求助时间: "
					+ format.format(new Date(item.getStartTime())));
			tvDuration.setText(String.format("求助时长: "
					+ formatDuration(item.getDuration())));

			btn.setText(getBtnText());
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clickBtn(v, position, item);
				}
			});

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The last argument becomes the detail screen's isZhipai flag, true only for
					// team rows.
					HelpOtherDetailActivity.startMe(mActivity,
							item.getHelpId(), mIsTeam,
							volRef() == 1);
				}
			});

			return convertView;
		}
	}

	public HelpOtherController(BaseActivity activity, boolean isTeam) {
		super(activity, isTeam);
		setTitle(R.string.volunteer_title_help_other);
		setBackBtn();

		// The current-request tab starts disabled as the selected one; selectTab keeps this button
		// pair in step with the visible list.
		mBtnCurReq.setEnabled(false);
		mBtnTeam.setEnabled(true);

		mMineHandler = new MineHandler(mPullLvMine);
		if (isTeam) {
			mTeamHadnler = new TeamHandler(mPullLvTeam);
			mTabView.setVisibility(View.VISIBLE);
		}

		// The inner post is queued only when the outer one runs, so selectTab(0) runs two turns of
		// the main loop after construction rather than inside the constructor.
		mBtnCurReq.post(new Runnable() {

			@Override
			public void run() {
				mBtnCurReq.post(new Runnable() {

					@Override
					public void run() {
						selectTab(0);
					}
				});
			}
		});
	}

	@Override
	public void onClick(View v) {
		// super handles the title-bar back image before the tab buttons are checked.
		super.onClick(v);
		int id = v.getId();
		if (R.id.btn_cur_req == id) {
			selectTab(0);
		} else if (R.id.btn_team == id) {
			selectTab(1);
		}
	}

	/**
	 * Connects a pull-to-refresh list to paging: pulling down reloads from the first page, and
	 * pulling up requests the current next page.
	 */
	abstract class BaseHandler implements PullToRefreshBase.OnRefreshListener2 {

		protected PullToRefreshListView mPullLv;

		public BaseHandler(PullToRefreshListView pullLv) {
			mPullLv = pullLv;
			UIKit.initRefreshListView(mPullLv);
			mPullLv.setOnRefreshListener(this);
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			requestData(true);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			requestData(false);
		}

		abstract void requestData(boolean first);

		abstract void show();

		abstract void handleMessage(Message msg);

		abstract ReqAdatper getAdapter();

	}

	class MineHandler extends BaseHandler {

		private int mPageNo = START_PAGE_MINE;

		private MineAdapter mAdapter;

		public MineHandler(PullToRefreshListView pullLv) {
			super(pullLv);
			mAdapter = new MineAdapter();
			mPullLv.setAdapter(mAdapter);
		}

		@Override
		ReqAdatper getAdapter() {
			return mAdapter;
		}

		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1798:
				List<VolunteerReqItem> list = (List<VolunteerReqItem>) msg.obj;
				// Replace or append depends on the page number when the result arrives. After a
				// pull-down reset it is 1, so 15 rows replace the list and the page becomes 2; the
				// next pull-up asks for page 2 and appends. An empty or null page leaves the
				// number as it is, so the next pull-up asks for the same page again.
				mAdapter.updateList(list, mPageNo == START_PAGE_MINE);
				if (list != null && !list.isEmpty()) {
					mPageNo++;
				}
				break;
			// Only the finish of this list's own request class stops its refresh indicator,
			// because every handler sees every message.
			case MessageWhats.REQUEST_FINISH:
				if (msg.obj instanceof VolunteerListReqRequest) {
					mPullLv.onRefreshComplete();
				}
				break;
			default:
				break;
			}
		}

		/**
		 * reset moves back to page 1 before sending; otherwise the page advanced by handleMessage
		 * is requested.
		 */
		void requestData(boolean reset) {
			if (reset) {
				mPageNo = START_PAGE_MINE;
			}
			VolunteerListReqRequest request = new VolunteerListReqRequest(
					mPageNo, PAGE_SIZE_MINE);
			mActivity.sendRequest(request);
		}

		/**
		 * Starts a refresh only when the list is idle and empty, so the first visit to a tab loads
		 * it while returning to a filled tab keeps its rows.
		 */
		void show() {
			if (!mPullLv.isRefreshing() && mAdapter.getCount() == 0) {
				mPullLv.setRefreshing();
			}
		}

	}

	/**
	 * Same paging as MineHandler, but with VolunteerAssignMeListRequest and its own result code.
	 */
	class TeamHandler extends BaseHandler {

		private int mPageNo = START_PAGE_TEAM;

		private TeamAdapter mAdapter;

		public TeamHandler(PullToRefreshListView pullLv) {
			super(pullLv);
			mAdapter = new TeamAdapter();
			mPullLv.setAdapter(mAdapter);
		}

		@Override
		ReqAdatper getAdapter() {
			return mAdapter;
		}

		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1799:
				List<VolunteerReqItem> list = (List<VolunteerReqItem>) msg.obj;
				mAdapter.updateList(list, mPageNo == START_PAGE_TEAM);
				if (list != null && !list.isEmpty()) {
					mPageNo++;
				}
				break;
			case MessageWhats.REQUEST_FINISH:
				if (msg.obj instanceof VolunteerAssignMeListRequest) {
					mPullLv.onRefreshComplete();
				}
				break;
			default:
				break;
			}
		}

		@Override
		void requestData(boolean reset) {
			if (reset) {
				mPageNo = START_PAGE_TEAM;
			}
			VolunteerAssignMeListRequest request = new VolunteerAssignMeListRequest(
					mPageNo, PAGE_SIZE_TEAM);
			mActivity.sendRequest(request);
		}

		void show() {
			if (!mPullLv.isRefreshing() && mAdapter.getCount() == 0) {
				mPullLv.setRefreshing();
			}
		}

	}

	/**
	 * 0 shows the mine list and any other value shows the team list; the shown tab's button is
	 * disabled so it marks the selection.
	 */
	void selectTab(int pos) {
		if (pos == 0) {
			mBtnCurReq.setEnabled(false);
			mBtnTeam.setEnabled(true);
			mPullLvMine.setVisibility(View.VISIBLE);
			mPullLvTeam.setVisibility(View.GONE);
			mMineHandler.show();
		} else {
			mBtnCurReq.setEnabled(true);
			mBtnTeam.setEnabled(false);
			mPullLvMine.setVisibility(View.GONE);
			mPullLvTeam.setVisibility(View.VISIBLE);
			mTeamHadnler.show();
		}
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Both handlers get every message; each filters by its own result code and request class.
		mMineHandler.handleMessage(msg);
		if (mTeamHadnler != null) {
			mTeamHadnler.handleMessage(msg);
		}
		switch (msg.what) {
		case 1809:
			// A value of 1 hides mNoShimingRoot, starts a refresh of the mine list and hides the
			// team list; any other value shows mNoShiming.
			if ((Integer) msg.obj == 1) {
				// 认证成功
				mNoShimingRoot.setVisibility(View.GONE);

				mPullLvMine.setRefreshing();
				mPullLvTeam.setVisibility(View.GONE);
			} else {
				mNoShiming.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Repeats the steps of the value-1 branch in handleMessage without waiting for a message.
	 */
	void requestCheckRealName() {
		mNoShimingRoot.setVisibility(View.GONE);

		mPullLvTeam.setVisibility(View.GONE);

		mPullLvMine.setRefreshing();
	}

	@Override
	protected void onRobOrder(long helpId) {
		showMessage("抢单成功");
		// The rob was for a row of the mine list, so that request is dropped there; onAcceptOrder
		// does the same for the team list.
		mMineHandler.getAdapter().removeItem(helpId);
	}

	@Override
	protected void onAcceptOrder(long helpId) {
		showMessage("接单成功");
		mTeamHadnler.getAdapter().removeItem(helpId);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK, set by the detail screen after a successful rob or accept. A
		// rob result carries no zhipai extra, so it defaults to false and the row leaves the mine
		// list; an accept result carries the flag the screen was opened with, so team rows leave
		// the team list.
		if (4110 == requestCode
				&& -1 == resultCode) {
			long helpId = data.getLongExtra(
					HelpOtherDetailController.EXTRA_HELP_ID, 0);
			boolean zhipai = data.getBooleanExtra(
					HelpOtherDetailController.EXTRA_ZHIPAI, false);
			if (zhipai) {
				mTeamHadnler.getAdapter().removeItem(helpId);
			} else {
				mMineHandler.getAdapter().removeItem(helpId);
			}
		}
	}
}
