/*
 * Builds the single row of the third tab: a top ListView of the user's tags and a ListView of news
 * items gathered from every category. initView flattens the category list and initTagData reorders
 * the tag list in place so tags with updates lead. refreshData reruns both and notifies, and
 * getView then rebuilds both inner adapters. The inner lists are stretched to full content height
 * because they sit inside one row of an outer list.
 */
package com.ralvazo.ifore.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.bean.CategoryNewsListResultBean;
import com.ralvazo.ifore.bean.LabelTagBean;
import com.ralvazo.ifore.bean.NewsListBean;
import com.ralvazo.ifore.custom.CommonUtils;
import com.ralvazo.ifore.newsapp.AllLabelActivity;
import com.ralvazo.ifore.newsapp.FollowTopListActivity;
import com.ralvazo.ifore.newsapp.LoginActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FragmentTabThreeAdapter extends BaseAdapter implements View.OnClickListener {
	private static final String TAG = "FragmentTabThreeAdapter";
	private Context mContext;

	/**
	 * Static and public, so it points to the list from whichever adapter last ran initView. It is
	 * the caller's own list object, so reordering it here also reorders the fragment's mList_tag.
	 */
	public static List<LabelTagBean> mList_tag = new ArrayList<LabelTagBean>();
	private List<LabelTagBean> mList_tag_local = new ArrayList<LabelTagBean>();
	private List<LabelTagBean> mList_tag_normal = new ArrayList<LabelTagBean>();
	private List<NewsListBean> mNewsListBean_list = new ArrayList<NewsListBean>();
	private List<CategoryNewsListResultBean> mCategoryNewsListResultBean_list;

	private LayoutInflater layoutInflater;

	private FollowListTopAdapter mTopAdapter;
	private FollowListAdapter mFollowAdapter;

	public FragmentTabThreeAdapter(Context context, List<CategoryNewsListResultBean> _list, List<LabelTagBean> _list_tag) {
		mContext = context;
		layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		initView(_list, _list_tag);
	}

	private void initView(List<CategoryNewsListResultBean> _list, List<LabelTagBean> _list_tag) {
		this.mCategoryNewsListResultBean_list = _list;
		this.mList_tag = _list_tag;

		// A null or empty news list leaves the previously flattened items as they were; only
		// non-empty input clears and rebuilds them.
		if (this.mCategoryNewsListResultBean_list != null && this.mCategoryNewsListResultBean_list.size() > 0) {
			mNewsListBean_list .clear();
			// Categories are appended in order; a category with a null or empty newslist adds
			// nothing.
			for (CategoryNewsListResultBean _bean : mCategoryNewsListResultBean_list) {
				List<NewsListBean> listBean = _bean.getNewslist();
				if(listBean != null && listBean.size()>0){
					mNewsListBean_list.addAll(listBean);
				}
			}
			Log.d(TAG, "mNewsListBean_list.size-->"+mNewsListBean_list.size());
		}
		
		initTagData();

	}

	/**
	 * Moves tags that have updates ahead of the others
	 */
	private void initTagData() {
		mList_tag_local.clear();
		mList_tag_normal.clear();

		// A stable partition: update counts [0, 2, 0, 5] become [2, 5, 0, 0], with each group
		// keeping its original order.
		if (this.mList_tag != null && this.mList_tag.size() > 0) {
			for (LabelTagBean _bean : mList_tag) {
				int updatecount = _bean.getUpdatecount();
				if (updatecount > 0) {
					mList_tag_local.add(_bean);
				} else {
					mList_tag_normal.add(_bean);
				}
			}

			// Rewriting the same object means indexes held by the fragment and AllLabelActivity
			// follow this sorted order.
			mList_tag.clear();
			mList_tag.addAll(mList_tag_local);
			mList_tag.addAll(mList_tag_normal);

			Log.d(TAG, "mList_tag_local.size-->" + mList_tag_local.size());
			Log.d(TAG, "mList_tag_normal.size-->" + mList_tag_normal.size());
		}
	}

	@Override
	public int getCount() {
		// Always one row; the two inner ListViews hold the actual items.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * One holder field shared across calls; with a single row it only refers to that row's views.
	 */
	HolderView holder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new HolderView();

			convertView = layoutInflater.inflate(R.layout.fragment_tab_three_adapter, parent, false);
			holder.mTopListView = (ListView) convertView.findViewById(R.id.tabthree_list_top);
			holder.mTabthree_ll_seeall = (TextView) convertView.findViewById(R.id.tabthree_ll_seeall);
			holder.mFollowListView = (ListView) convertView.findViewById(R.id.tabthree_list_follow);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}

		// topListView
		holder.mTopListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		holder.mTopListView.setOnItemClickListener(new MyOnItemClickListener());
		holder.mTabthree_ll_seeall.setOnClickListener(this);
		// A new top adapter on every getView picks up the current tag order.
		mTopAdapter = new FollowListTopAdapter(mList_tag, mContext,null);
		holder.mTopListView.setAdapter(mTopAdapter);
		setListViewHeight(holder.mTopListView);

		// followListView
		holder.mFollowListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// With no news items, the follow list keeps whatever adapter it had before.
		if (mNewsListBean_list != null && mNewsListBean_list .size() > 0) {
			mFollowAdapter = new FollowListAdapter(mNewsListBean_list ,mContext);
			holder.mFollowListView.setAdapter(mFollowAdapter);
			setListViewHeight(holder.mFollowListView);
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tabthree_ll_seeall:
			// Same user-id test as the fragment. With an id, the whole tag list goes to
			// AllLabelActivity under "alltablist"; otherwise the login screen opens.
			if (CommonUtils.getUId().length() > 0) {
				Intent intent1 = new Intent(mContext, AllLabelActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("alltablist", (Serializable) mList_tag);
				intent1.putExtras(bundle);
				mContext.startActivity(intent1);
			} else {
				Intent intent2 = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(intent2);
			}

			break;

		default:
			break;
		}
	}

	class HolderView {
		ListView mTopListView;
		TextView mTabthree_ll_seeall;
		ListView mFollowListView;
	}

	/**
	 * top tag list item click listener
	 */
	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (parent.getId()) {
			case R.id.tabthree_list_top:
				// The position matches mList_tag because the top adapter was built on this same
				// list.
				LabelTagBean flb = mList_tag.get(position);
				flb.setUpdatecount(0);
				
				// Re-partitions so the cleared tag moves behind the tags still updated, then
				// redraws before opening the feed.
				initTagData();
				notifyDataSetChanged();
				
				Intent intent = new Intent(mContext, FollowTopListActivity.class);
				intent.putExtra("lableName", flb.getText());
				mContext.startActivity(intent);
				break;
		

			default:
				break;
			}

		}
	}

	/**
	 * sets the ListView height to fit all of its items
	 * 
	 * @param listView
	 */
	public void setListViewHeight(ListView listView) {
		// Get the Adapter of the ListView
		ListAdapter listAdapter = listView.getAdapter();
		// Items measured at unspecified size as 100, 100 and 120 px, with a 2 px divider, give 320
		// + 2 × 2 = 324 px. A ListView without an adapter keeps its height.
		if (listAdapter != null) {
			int totalHeight = 0;
			for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount() returns the number of items
				View listItem = listAdapter.getView(i, null, listView);
				// Count all items in the height
				listItem.measure(0, 0); // Measure the width and height of the item View
				totalHeight += listItem.getMeasuredHeight(); // Sum the measured heights of the item Views
			}
			// Get the LayoutParams listView
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// Set the height of the listView
			params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			// listView.getDividerHeight() returns the height of the divider between items
			listView.setLayoutParams(params);
		}
	}

	/**
	 * reload data
	 * 
	 * @param _list
	 *            list
	 */
	public void refreshData(List<CategoryNewsListResultBean> _list, List<LabelTagBean> _list_tag) {
		// Takes the caller's lists again, so the adapter and the fragment keep sharing the same
		// objects.
		initView(_list, _list_tag);
		this.notifyDataSetChanged();
	}

}
