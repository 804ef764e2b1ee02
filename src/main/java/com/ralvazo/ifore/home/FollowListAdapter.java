/*
 * Binds a list of news items to rows showing title, formatted publish time and abstract, and opens
 * the detail screen when a row is tapped. The constructor and refreshAdapter store the list
 * reference, and getCount, getItem and getView read from it by position. getView recycles row
 * views through a Holder kept as the view's tag. It also attaches fresh touch and click listeners
 * on every bind, so a reused row opens the item it currently shows.
 */
package com.ralvazo.ifore.home;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.bean.NewsListBean;
import com.ralvazo.ifore.custom.CommonUtils;
import com.ralvazo.ifore.db.LocalDict;
import com.ralvazo.ifore.view.LayoutOnTouchListener;

import java.util.ArrayList;
import java.util.List;

public class FollowListAdapter extends BaseAdapter {
	public static final String TAG = "FollowListAdapter";
	private Context					mContext;
	private LayoutInflater 			mInflater;
	private List<NewsListBean> 		mNewsListBean_list = new ArrayList<NewsListBean>();
	/**
	 * Scratch field reused by every getView call; it holds only the Holder of the row currently
	 * being bound.
	 */
	Holder holder;
	/**
	 * 构造
	 * @param list_infos
	 * @param context
	 */
	public FollowListAdapter(List<NewsListBean> list_infos , Context context) {
		mContext 				= context;
		mNewsListBean_list 		= list_infos;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * 刷新
	 * @param list_infos
	 */
	public void refreshAdapter(List<NewsListBean> list_infos) {
		// The adapter keeps the passed list itself, not a copy, so later changes the caller makes
		// show up on the next redraw, which notifyDataSetChanged triggers.
		mNewsListBean_list = list_infos;
		notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount() {
		return mNewsListBean_list.size();
	}
	@Override
	public Object getItem(int position) {
		return mNewsListBean_list.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change whenever refreshAdapter supplies a list in a
		// different order.
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null convertView means there is no row to recycle, so one is inflated and its child
		// views are cached in a Holder stored as the tag; otherwise the cached Holder is fetched,
		// skipping the findViewById lookups.
		if(convertView == null){
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.adapter_follow_list_one, null);
			holder.tv_title = (TextView)convertView.findViewById(R.id.adapter_follow_list_tv_title);
			holder.tv_time = (TextView)convertView.findViewById(R.id.adapter_follow_list_tv_time);
			holder.tv_info = (TextView)convertView.findViewById(R.id.adapter_follow_list_tv_info);
			holder.relayout = (RelativeLayout)convertView.findViewById(R.id.adapter_follow_list_relayout);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		NewsListBean bean = mNewsListBean_list.get(position);
		holder.tv_title.setText(bean.getTitle());
		holder.tv_time.setText(" "+CommonUtils.transformTime(bean.getPubdate() , false));
		// Two ideographic spaces indent the abstract like the first line of a paragraph.
		holder.tv_info.setText("　　"+bean.getAbs());
		holder.relayout.setOnTouchListener(new LayoutOnTouchListener(mContext));
		// The new click listener captures this row's newsid and newstype, replacing the one left
		// by the row's previous item.
		holder.relayout.setOnClickListener(new MyImageOnClickListener(bean.getNewsid(), bean.getNewstype()));
		return convertView;
	}
	
	/**
	 * Opens NewsDetailActivity, passing the captured id under the key newsId and the type under
	 * the LocalDict.newstype key.
	 */
	private class MyImageOnClickListener implements View.OnClickListener{
		private String newsId;
		private String newsType;
		public MyImageOnClickListener(String _newsId , String _newsType){
			newsId = _newsId;
			newsType = _newsType;
		}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext,NewsDetailActivity.class);
			intent.putExtra("newsId", newsId);
			intent.putExtra(LocalDict.newstype, newsType);
			mContext.startActivity(intent);
		}
	}
	private class Holder{
		TextView tv_title;
		TextView tv_time;
		TextView tv_info;
		
		RelativeLayout relayout;
	}
}
