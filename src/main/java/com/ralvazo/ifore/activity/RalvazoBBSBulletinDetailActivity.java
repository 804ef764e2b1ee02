/*
 * Shows one bulletin's reply list with pull-to-refresh paging. initView reads the bulletin id and
 * the titles from the launch intent, builds the list and a hidden title header, then starts a
 * refresh. The refresh callbacks call request(), and its response arrives in handleMessage.
 * handleMessage passes the response to updateData, which fills the adapter and advances
 * mPageIndex. Clicks open the reply screen, jump to the first reply, or close the activity.
 */
package com.ralvazo.ifore.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.adapter.RalvazoBBSBulletinAdapter;
import com.ralvazo.ifore.bean.enorthbbs.BulletinDetailBean;
import com.ralvazo.ifore.net.enorthbbs.ViewBulletinRequest;
import com.ralvazo.ifore.utils.UIKit;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralvazo.ifore.utils.MessageWhats;

public class RalvazoBBSBulletinDetailActivity extends BaseActivity implements
		View.OnClickListener, RalvazoBBSBulletinAdapter.BulletinDelegate,
		PullToRefreshBase.OnRefreshListener2 {

	/**
	 * Intent extra keys that startMe writes and that initView, initHeader and reply read; each
	 * holds a String.
	 */
	static final String EXTRA_PLATE = "plate";
	static final String EXTRA_BULLETIN = "bulletin";
	static final String EXTRA_BULLETIN_TITLE = "bulletin_title";

	private PullToRefreshListView mLvReply;
	private RalvazoBBSBulletinAdapter mAdapter;
	private BulletinDetailBean mBulltinDetail;
	private String mBulletinId;
	private TextView mTvReplyCount;
	/**
	 * 当前页
	 */
	private int mPageIndex = ViewBulletinRequest.PAGE_START_INDEX;
	/**
	 * Header holding the bulletin title and a divider. It stays GONE until a response with at
	 * least one reply arrives, and it is hidden again when the network is reported down.
	 */
	private View _heardView;

	/**
	 * bulletinId is what request() sends, plateName becomes the title-bar text and bulletinTitle
	 * becomes the list header text.
	 */
	public static void startMe(Context context, String plateName,
			String bulletinId, String bulletinTitle) {
		Intent intent = new Intent(context,
				RalvazoBBSBulletinDetailActivity.class);
		intent.putExtra(EXTRA_PLATE, plateName);
		intent.putExtra(EXTRA_BULLETIN, bulletinId);
		intent.putExtra(EXTRA_BULLETIN_TITLE, bulletinTitle);
		context.startActivity(intent);
	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_ralvazo_bbs_bulletin_detail;
	}

	@Override
	protected void initView() {
		mBulletinId = getIntent().getStringExtra(EXTRA_BULLETIN);
		TextView tvTitle = (TextView) findViewById(R.id.title_bar_center_tv);
		tvTitle.setText(getIntent().getStringExtra(EXTRA_PLATE));
		mTvReplyCount = (TextView) findViewById(R.id.tv_reply_count);
		findViewById(R.id.title_bar_left_img).setOnClickListener(this);
		findViewById(R.id.iv_reply).setOnClickListener(this);
		mTvReplyCount.setOnClickListener(this);
		mLvReply = (PullToRefreshListView) findViewById(R.id.list_reply);
		UIKit.initRefreshListView(mLvReply);
		mLvReply.getRefreshableView().setDividerHeight(0);
		mLvReply.setOnRefreshListener(this);
		// The adapter starts with no data and gets this activity as its BulletinDelegate; replies
		// reach it only through updateData or the clear in handleMessage.
		mAdapter = new RalvazoBBSBulletinAdapter(this, null);
		mLvReply.setAdapter(mAdapter);
		initHeader();
		// The nested post runs setRefreshing two main-looper turns after initView returns, once
		// the header and adapter are attached; the refresh callbacks below are the only callers of
		// request().
		mLvReply.post(new Runnable() {
			@Override
			public void run() {
				mLvReply.post(new Runnable() {

					@Override
					public void run() {
						mLvReply.setRefreshing();
					}
				});
			}
		});
	}

	@Override
	protected void loadLocalData() {

	}

	/**
	 * Builds the list header in code: the bulletin title, capped at two lines with a trailing
	 * ellipsis, above a thin divider line. It is added as a ListView header before any data
	 * arrives and kept in _heardView so its visibility can be toggled.
	 */
	private void initHeader() {
		LinearLayout headerView = new LinearLayout(this);
		headerView.setOrientation(LinearLayout.VERTICAL);
		headerView.setBackgroundColor(getResources().getColor(R.color.white));
		TextView headerContent = new TextView(this);
		headerContent.setTextColor(0xff1C1C1C);
		headerContent.setTextSize(20);
		headerContent.setMaxLines(2);
        headerContent.setEllipsize(TextUtils.TruncateAt.END);
		headerContent.setText(getIntent().getStringExtra(EXTRA_BULLETIN_TITLE));
		headerContent.setPadding(
		        UIKit.getDisplaySize(10), UIKit.getDisplaySize(15),UIKit.getDisplaySize(10),
		        UIKit.getDisplaySize(10));
		headerView
				.addView(headerContent, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
		View divier = new View(this);
		divier.setBackgroundColor(getResources().getColor(R.color.gray_bg_line));
		headerView.addView(divier, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				UIKit.getDisplaySize(1)));
		mLvReply.getRefreshableView().addHeaderView(headerView);
		_heardView = headerView;
		_heardView.setVisibility(View.GONE);
	}

	/**
	 * Returns the next page to fetch. mPageIndex starts at ViewBulletinRequest.PAGE_START_INDEX,
	 * goes back there on pull-down and rises by one for each non-empty response.
	 */
	private int getPage() {
		return mPageIndex;
	}

	private void request() {
		// Each request sends the bulletin id with the current page; the results come back as
		// messages to handleMessage.
		ViewBulletinRequest request = new ViewBulletinRequest(mBulletinId,
				getPage());
		sendRequest(request);
	}

	private void updateData(BulletinDetailBean bulltinDetail) {
		mBulltinDetail = bulltinDetail;
		// A null bean, a null list or an empty list changes nothing except the stored bean, so the
		// page index stays put and the next pull-up asks for the same page again.
		if (mBulltinDetail != null && mBulltinDetail.getReplyList() != null
				&& !mBulltinDetail.getReplyList().isEmpty()) {
			_heardView.setVisibility(View.VISIBLE);
			// The start page replaces the adapter contents and later pages append. E.g. from start
			// index S, a pull-down sets S, the response replaces the list and the index moves to
			// S+1; a pull-up then fetches S+1 and appends it.
			if (mPageIndex == ViewBulletinRequest.PAGE_START_INDEX) {
				mAdapter.setData(mBulltinDetail.getReplyList());
			} else {
				mAdapter.addAllData(mBulltinDetail.getReplyList());
			}
			mPageIndex++;
		}
	}

	/**
	 * 回复帖子
	 */
	private void reply() {
		RalvazoBBSReplyActivity.startMe(this, mBulletinId,
				getIntent().getStringExtra(EXTRA_BULLETIN_TITLE));
	}

	private void jumpFirstreply() {
		// cancel any ongoing scroll before jumping to the first reply
		mLvReply.getRefreshableView().dispatchTouchEvent(
				MotionEvent.obtain(SystemClock.uptimeMillis(),
						SystemClock.uptimeMillis(),
						MotionEvent.ACTION_CANCEL, 0, 0, 0));
		// List positions count header views, so index 2 is measured from the top of the whole
		// list, including the title header.
		mLvReply.getRefreshableView().setSelection(2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_reply:
			reply();
			break;
		case R.id.tv_reply_count:
			jumpFirstreply();
			break;
		case R.id.title_bar_left_img:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// Message 1541 carries the parsed BulletinDetailBean in obj.
		case 1541:
			updateData((BulletinDetailBean) msg.obj);
			break;
		case MessageWhats.REQUEST_FINISH:
			// Ends the refresh indicator started by setRefreshing or by a user pull.
			mLvReply.onRefreshComplete();
			break;
		case MessageWhats.REQUEST_NETKORK_NOT_CONNCATION:
			// Without network the list, the header and the stored bean are cleared, but mPageIndex
			// keeps its value.
			_heardView.setVisibility(View.GONE);
			mAdapter.setData(null);
			mBulltinDetail = null;
			break;
		case 62981:
			// Message 62981 only shows a load-failure message.
			showMessage(getString(R.string.txt_ralvazo_bbs_load_list_fail));
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(final PullToRefreshBase refreshView) {
		// Resetting the page before request() makes the response take the replace branch in
		// updateData.
		mPageIndex = ViewBulletinRequest.PAGE_START_INDEX;
		request();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Pull-up sends mPageIndex unchanged, which is the page after the last non-empty one.
		request();
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void showImage(String url) {
	}

}
