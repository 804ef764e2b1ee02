/*
 * Paged news list for one tag, whose name comes from the "tagname" extra and is shown as the
 * title. Pull-down reloads from the start and pull-up appends the next page. mStartLineId is the
 * paging cursor and mIsReset decides whether a response replaces or extends the list. The right
 * title button removes the tag after confirmation. On success it broadcasts a tag-change intent
 * with the tag name through AppReceiverManager and closes the screen.
 */
package com.ralvazo.ifore.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.adapter.TrackingAdapter;
import com.ralvazo.ifore.bean.news.CategoryNewsListResultBean;
import com.ralvazo.ifore.net.cms.AddTagRequest;
import com.ralvazo.ifore.net.cms.getnewslist.GetTagNewsListRequest;
import com.ralvazo.ifore.utils.AppReceiverManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import com.ralvazo.ifore.utils.MessageWhats;

/**
 * 标签推送新闻列表页面
 */
public class TagNewsActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
	public static final String KEY_TAG_NAME = "tagname";

	/**
	 * Paging cursor sent with each request: "1" asks for the first page, later it holds the line
	 * id of the last item received.
	 */
	private String mStartLineId = "1";
	public static final int PAGE_SIZE = 30;

	private PullToRefreshListView mListView;
	private String mTagName;
	private TrackingAdapter mAdapter;
	/**
	 * True until the first page after a reset is loaded, so that page replaces the adapter data
	 * instead of being appended.
	 */
	private boolean mIsReset = true;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_tag_news;
	}

	@Override
	protected void initView() {
		mTagName = getIntent().getStringExtra(KEY_TAG_NAME);
		findViewById(R.id.title_bar_left_img).setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.title_bar_center_tv);

		ImageView right = (ImageView)findViewById(R.id.title_bar_right_img);
		right.setOnClickListener(this);

		tv_title.setText(mTagName);
		right.setBackgroundResource(R.drawable.biaoqiantuisong_shanchu);
		mListView = (PullToRefreshListView) findViewById(R.id.list_tag_news);
		mAdapter = new TrackingAdapter(this, TrackingAdapter.TrackType.NEWS);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(this);
		// Sent each time the screen is set up, before the first request for the tag's news.
		sendBroadcast("com.ralvazo.ifore.ACTION_CLICK_TAG");
		requestTagNewsList();
	}

	@Override
	protected void loadLocalData() {
	}

	private void requestTagNewsList() {
		GetTagNewsListRequest getNewslistRequest = new GetTagNewsListRequest(
				mTagName, mStartLineId, PAGE_SIZE);
		sendRequest(getNewslistRequest);
	}

	private void onLoadNews(List<CategoryNewsListResultBean> data) {
		// An empty page leaves the cursor as it was, so the next pull-up repeats the same request.
		// For example, a page whose last item has line id "87" makes the next request start at
		// "87".
		if (!data.isEmpty())
			mStartLineId = data.get(data.size() - 1).getLineid();
		if (mIsReset) {
			mIsReset = false;
			// The flag is cleared before the data is set, so every later page until the next
			// pull-down goes through addNews.
			mAdapter.setData(null, data);
		} else {
			mAdapter.addNews(data);
		}

	}

	private void delTag() {
		mSkin.showConfirmDialog(getString(R.string.txt_confirm_cancel_tag),
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// 请求
						mSkin.showProgress(getString(R.string.txt_loading));
						// Sent with 0 and the tag name only after the user confirms the cancel-tag
						// prompt; the progress shown here is dismissed by message 7 or 61447.
						AddTagRequest request = new AddTagRequest(mTagName, 0);
						sendRequest(request);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_bar_left_img:
				finish();
				break;
			case R.id.title_bar_right_img:
				delTag();
			default:
				break;
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// Stops the pull indicator first, then hands the list, cast unchecked from msg.obj, to
		// onLoadNews.
		case 3:
			mListView.onRefreshComplete();
			onLoadNews((List<CategoryNewsListResultBean>) msg.obj);
			break;
		// Finish and failure messages only end the pull indicator, so the list keeps its current
		// contents.
		case MessageWhats.REQUEST_FINISH:
			mListView.onRefreshComplete();
			break;
		case 61443:
			mListView.onRefreshComplete();
			break;
		// The tag name goes into the broadcast's extra so receivers know which tag changed before
		// this screen closes.
		case 7:
			mSkin.dissProgress();
			Intent intent = new Intent("com.ralvazo.ifore.ACTION_TAG_CHANGE");
			intent.putExtra("tagname", mTagName);
			AppReceiverManager.getInstance().sendBroadcast(intent);
			finish();
			break;
			case 61447:
				mSkin.dissProgress();
				break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Both resets must happen before the request so that its response replaces the list
		// starting from the first page.
		mIsReset = true;
		mStartLineId = "1";
		requestTagNewsList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Keeps the cursor and mIsReset as they are, so the response is appended after the current
		// items.
		requestTagNewsList();
	}
}
