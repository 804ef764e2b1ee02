/*
 * Shows the third home tab: a pull-to-refresh list whose single row FragmentTabThreeAdapter builds
 * from the user's tags and recommended news. Loading is a chain through handleMessage. When a user
 * id exists, the tag request runs first, and its reply (or the locally stored tags on failure)
 * triggers the news request; without one, only the news request runs. The news reply, or cached
 * news on failure, reaches refresh, which hands mNewsList and mList_tag to the adapter. Login,
 * logout and tag broadcasts restart the chain or edit the tag list in place.
 */
package com.ralvazo.ifore.home;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.bean.CategoryNewsListResultBean;
import com.ralvazo.ifore.bean.LabelTagBean;
import com.ralvazo.ifore.bean.UserTagsResultBean;
import com.ralvazo.ifore.custom.CommonUtils;
import com.ralvazo.ifore.custom.RequestUserTagsList;
import com.ralvazo.ifore.db.LocalDict;
import com.ralvazo.ifore.newsapp.AllLabelActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FragmentTabThree extends FragmentBase implements PullToRefreshBase.OnRefreshListener<ListView> {
	private List<CategoryNewsListResultBean> mNewsList = new ArrayList<CategoryNewsListResultBean>();

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mFrontlineListView;
	public FragmentTabThreeAdapter mAdapter;

	private static String TOKEN_KEY = "YOUR_TOKEN_KEY";
	private View layout;

	private RequestUserTagsList mRequestTags;
	private UserTagsResultBean mTagsResult;
	/**
	 * The adapter reorders this same list object in place so updated tags come first. Broadcasts
	 * index into it with AllLabelActivity.mCurrentPosition, so those indexes follow that reordered
	 * order. handleMessage may replace the object with the tag result's list.
	 */
	private List<LabelTagBean> mList_tag = new ArrayList<LabelTagBean>();
	private Context mContext;

	public FragmentTabThree() {

	}

	/**
	 * Only this constructor sets mContext, which the request parameters and the adapter read.
	 */
	public FragmentTabThree(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflateAndSetupView(inflater, container, savedInstanceState, R.layout.tabthree);
	}

	private View inflateAndSetupView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState,
			int layoutResourceId) {
		Log.i(TAG, "----------onCreateView...");
		layout = inflater.inflate(layoutResourceId, container, false);

		mPullToRefreshListView = (PullToRefreshListView) layout.findViewById(R.id.tabthree_refresh_list);
		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		CommonUtils.initRefreshListView(mPullToRefreshListView);

		mFrontlineListView = mPullToRefreshListView.getRefreshableView();
		registerForContextMenu(mFrontlineListView);

		mAdapter = new FragmentTabThreeAdapter(mContext,mNewsList,mList_tag);
		mFrontlineListView.setAdapter(mAdapter);

		// Posts its outcome to mHandler; handleMessage covers the tag outcomes.
		mRequestTags = new RequestUserTagsList(getActivity(), mHandler);

		// Loading starts only after mAdapter exists, because the reply path ends in reload, which
		// calls it.
		init();
        
        // 广播接收更改状态
        registerBoradcastReceiver("com.ralvazo.ifore.ACTION_LOGIN_OK", "com.ralvazo.ifore.ACTION_LOGOUT_OK",
                "com.ralvazo.ifore.ACTION_CLICK_TAG", "com.ralvazo.ifore.ACTION_REMOVETAG_OK");

		return layout;
	}

	private void init() {
		Log.i(TAG, "----------init...");
		// init also runs on login and logout broadcasts, so state from the previous account is
		// dropped first.
		mNewsList.clear();
		mTagsResult = null;
		mList_tag.clear();
		
		// With a user id, the tag request goes first and handleMessage chains on to news; without
		// one there are no tags to fetch.
		if (CommonUtils.getUId().length() > 0) {
			requestUserTagsList();
		} else {
			requestRcmdNewsList();
		}

	}

	/**
	 * request user tags list
	 */
	public void requestUserTagsList() {
		Log.i(TAG, "----------request user tags...");
		RequestParams params = new RequestParams();

		List<NameValuePair> columnList = new ArrayList<NameValuePair>();

		int appid = 1;
		String uid = CommonUtils.getUId();
		String devid = CommonUtils.getDevID(mContext);
		String appver = CommonUtils.getVersionCode(mContext.getApplicationContext()) + "";

		// As in requestRcmdNewsList, this token is the concatenation passed through md5.
		String token = CommonUtils.md5(appid + uid + devid + appver + TOKEN_KEY);

		columnList.add(new BasicNameValuePair("appid", String.valueOf(appid)));
		columnList.add(new BasicNameValuePair("uid", uid));
		columnList.add(new BasicNameValuePair("devid", devid));
		columnList.add(new BasicNameValuePair("appver", appver));
		columnList.add(new BasicNameValuePair("token", token));

		params.addBodyParameter(columnList);

		mRequestTags.request(params);
	}

	/**
	 * request recommend news list
	 */
	public void requestRcmdNewsList() {
		Log.i(TAG, "----------request recommend news...");
		RequestParams params = new RequestParams();

		List<NameValuePair> columnList_drop = new ArrayList<NameValuePair>();

		int appid = 1;
		String uid = CommonUtils.getUId();
		String devid = CommonUtils.getDevID(mContext);
		String appver = CommonUtils.getVersionCode(mContext.getApplicationContext()) + "";

		// The int appid joins as text: appid 1, uid "7", devid "d" and appver "3" give the md5 of
		// "17d3" followed by TOKEN_KEY. Changing the order of the parts changes the token.
		String token = CommonUtils.md5(appid + uid + devid + appver + TOKEN_KEY);

		columnList_drop.add(new BasicNameValuePair("appid", String.valueOf(appid)));
		columnList_drop.add(new BasicNameValuePair("uid", uid));
		columnList_drop.add(new BasicNameValuePair("devid", devid));
		columnList_drop.add(new BasicNameValuePair("appver", appver));
		columnList_drop.add(new BasicNameValuePair("token", token));

		params.addBodyParameter(columnList_drop);

		Bundle extras = new Bundle();
		extras.putString("type", "getRcmdNewslist");

		mRequestNewsList.request(params, extras, false);
	}

	// refresh data
	private void refresh(List<CategoryNewsListResultBean> newsList) {
		Log.i(TAG, "----------refresh data...");
		// Copies into mNewsList rather than keeping the incoming list, so mNewsList stays the one
		// object this fragment hands to the adapter.
		mNewsList.clear();
		mNewsList.addAll(newsList);
		reload();
		Log.i(TAG, "----------load completed.");
	}
	
	/**
	 * reload data
	 */
	public void reload(){
		// Each call makes the adapter flatten the news again and re-sort mList_tag in place.
		mAdapter.refreshData(mNewsList,mList_tag);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			if (CommonUtils.getUId().length() > 0) {
				requestUserTagsList();
			} else {
				requestRcmdNewsList();
			}
		}

		// end the pull-to-refresh state
		if (mPullToRefreshListView.isRefreshing()) {
			// The empty AsyncTask only defers onRefreshComplete to onPostExecute on the UI thread.
			// The spinner stops without waiting for the requests, whose replies update the list
			// later.
			new FinishRefresh().execute();
		}
	}

	@Override
	protected void handleMessage(Message msg) {

		switch (msg.what) {

		// user tags request succeeded
		case 49:

			Log.i(TAG, "----------request user tabg successed.");
			mTagsResult = (UserTagsResultBean) msg.obj;
			// Stores the fetched tags under the current user id, which lets case 50 read them back
			// when a later request fails.
			CommonUtils.insertUserTagsTable(mTagsResult, CommonUtils.getUId(),getActivity());

			// Replaces the list object; the adapter receives it on the next reload, after the news
			// reply.
			mList_tag = mTagsResult.getTags();

			// News is requested only once the tag outcome is known, so both lists are in place
			// when refresh draws.
			requestRcmdNewsList();

			break;

		// cannot request user tag list, get local db list
		case 50:

			Log.w(TAG, "----------request user tabg failed.");

			mTagsResult = mDBManager.searchUserTags(CommonUtils.getUId());
			// With nothing stored, mList_tag keeps what it held before, which is empty right after
			// init.
			if (mTagsResult != null) {
				mList_tag = mTagsResult.getTags();
			}

			requestRcmdNewsList();
			break;

		// recommend news request succeeded
		case 15:

			Log.i(TAG, "----------request recommend news successed.");

			List<CategoryNewsListResultBean> newsList_request = (List<CategoryNewsListResultBean>) msg.obj;

			// Only the first successful reply is written to this page's table; later replies only
			// update the screen.
			if (isLoadFirst) {
				Log.i(TAG, "----------save news...");

				CommonUtils.insertNewsListTable(newsList_request, LocalDict.page_tabThree_follow,
						getActivity(),null);
				Log.i(TAG, "----------save news successed.");

				isLoadFirst = false;
			}

			refresh(newsList_request);
			break;

		// cannot request news list, get local db list
		case 16:

			Log.w(TAG, "----------request recommend news failed.");

			// Falls back to the news saved by the first successful load of this page.
			List<CategoryNewsListResultBean> newsList_db = mDBManager.searchNewsResultList(
					LocalDict.page_tabThree_follow,null);
			Log.i(TAG, "----------read local news, size->" + newsList_db.size());

			refresh(newsList_db);
			break;
		default:
			break;
		}
	}

	/**
	 * broadcast receiver
	 */
	@Override
	protected void onReceiveBroadcast(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.ralvazo.ifore.ACTION_LOGIN_OK".equals(action) || "com.ralvazo.ifore.ACTION_LOGOUT_OK".equals(action)) {
			init();
		}else if("com.ralvazo.ifore.ACTION_CLICK_TAG".equals(action)){
			// The index refers to the order of mList_tag that the adapter sorted in place. reload
			// then re-sorts, so the tag whose count was cleared moves among tags without updates.
			mList_tag.get(AllLabelActivity.mCurrentPosition).setUpdatecount(0);
			reload();
		}else if("com.ralvazo.ifore.ACTION_REMOVETAG_OK".equals(action)){
			// Removes by the same shared index; reload redraws without that tag.
			mList_tag.remove(AllLabelActivity.mCurrentPosition);
			reload();
		}
	}

	private class FinishRefresh extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mPullToRefreshListView.onRefreshComplete();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Undoes the registration made in inflateAndSetupView, before the base class tears down.
		getActivity().unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}
}
