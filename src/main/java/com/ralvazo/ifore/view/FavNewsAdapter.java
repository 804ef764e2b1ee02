/*
 * Backs the list of favourite news items; each row shows a title, a formatted publish date, and
 * either an arrow or a checkbox. A parallel list of Booleans holds the checked state by position.
 * getView reads that state, and the checkbox listener writes it and tells FavNewsActivity whether
 * any row is checked. changeSelected, selectedAll, showCircle, delete and searchSelected let the
 * activity toggle one row, select all, leave selection mode, remove checked rows and collect their
 * newsid values. Any call that changes the rows must keep both lists the same length, as
 * refreshData and delete do.
 */
package com.ralvazo.ifore.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.bean.NewsListBean;
import com.ralvazo.ifore.custom.CommonUtils;
import com.ralvazo.ifore.newsapp.FavNewsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏新闻列表
 * 
 */
public class FavNewsAdapter extends BaseAdapter {
	public static final String TAG = "FavNewsAdapter";

	private Context mContext;
	private List<NewsListBean> mNewslist = new ArrayList<NewsListBean>();
	/**
	 * One holder field shared by all getView calls; it is reassigned on every call and refers only
	 * to the row being bound.
	 */
	private Holder holder;// listview 数据项缓存
	private LayoutInflater mInflater;
	/**
	 * Checked state per row, kept index-aligned with mNewslist; it is filled by the
	 * four-argument constructor when an activity is given and the list is not empty, and resized
	 * by refreshData; before that, with a null activity or an empty list every list.get and
	 * list.set here throws.
	 */
	private List<Boolean> list = new ArrayList<Boolean>();

	/**
	 * True while in selection mode, where rows with the arrow column show the checkbox in its
	 * place.
	 */
	private boolean isShowCircle = false;// 是否显示圆盘
	private Bundle mBundle;
	private FavNewsActivity mActivity;

	/**
	 * Leaves mInflater and mActivity unset; getView inflates through mInflater, and the checkbox
	 * listener calls mActivity.
	 */
	public FavNewsAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}


	/**
	 * The activity is cast to FavNewsActivity; showArrow decides whether rows show the arrow or
	 * checkbox column at all.
	 */
	public FavNewsAdapter(List<NewsListBean> mNewslist, Context mContext, Activity activity, boolean showArrow) {
		this.mContext = mContext;
		this.mNewslist = mNewslist;
		this.mShowArrow = showArrow;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (activity != null) {
			mActivity = (FavNewsActivity) activity;
			if (mNewslist.size() > 0) {
				list.clear();
				for (NewsListBean newsListBean : mNewslist) {
					list.add(false);
				}
			}
		}
	}

	/**
	 * 刷新方法
	 * 
	 * @param mNewslist_
	 */
	public void refreshData(List<NewsListBean> mNewslist_) {
		// Replaces the rows and resizes the checked list to match, new positions start unchecked.
		mNewslist = mNewslist_;
		// Example: with 5 flags and 3 new rows the last two flags are dropped; flags at kept
		// positions keep their value for whatever row now sits there.
		while (list.size() < mNewslist.size()) {
			list.add(false);
		}
		while (list.size() > mNewslist.size()) {
			list.remove(list.size() - 1);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mNewslist.size();
	}

	@Override
	public Object getItem(int position) {
		return mNewslist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private boolean mShowArrow;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// 创建holder对象用来缓存数据项
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.adapter_favnewslist, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.adapter_favnewslist_tv_title);// 标题
			holder.tv_time = (TextView) convertView.findViewById(R.id.adapter_favnewslist_tv_time);// 新闻发布时间
			holder.img_arrow = (ImageView) convertView
					.findViewById(R.id.adapter_favnewslist_img_arrow);// 箭头
			holder.img_circle = (CheckBox) convertView.findViewById(R.id.adapter_favnewslist_img_circle);// 圆圈
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// 复用的item也要绑定当前位置
		holder.img_circle
				.setOnCheckedChangeListener(new MyCheckedChangeListener(position));

		if (mNewslist != null && mNewslist.size() > 0) {
			// 填充数据
			holder.tv_title.setText(mNewslist.get(position).getTitle());// 标题
			holder.tv_time.setText(CommonUtils.transformDate(mNewslist.get(position).getPubdate()));// 新闻发布时间
			
			if(list != null && list.size() > 0){
				// The listener set above is already bound to this position; if the recycled
				// checkbox's state differs, setChecked fires it, which writes the same value back
				// and refreshes the activity's colour state.
				holder.img_circle.setChecked(list.get(position));
			}
		}
		
		
		
		// When mShowArrow is false only the arrow is hidden; the checkbox keeps the visibility it
		// had from the layout or its previous use.
		if (mShowArrow) {// 是否显示箭头
			if (isShowCircle) {
				holder.img_circle.setVisibility(View.VISIBLE);
				holder.img_arrow.setVisibility(View.GONE);
			} else {
				holder.img_arrow.setVisibility(View.VISIBLE);// 箭头
				holder.img_circle.setVisibility(View.GONE);
			}
		} else {
			holder.img_arrow.setVisibility(View.GONE);// 箭头
		}
		return convertView;
	}

	private class Holder {
		TextView tv_title, tv_time;// 标题和,刷新时间
		ImageView img_arrow;// 箭头
		CheckBox img_circle;// 圆圈
	}

	public void changeSelected(int position) {// 刷新listview和TextView的显示
		// Flips one flag; a position at or beyond list.size() throws IndexOutOfBoundsException.
		if (list.get(position)) {
			list.set(position, false);
		} else {
			list.set(position, true);
		}
		notifyDataSetChanged();
	}

	public void selectedAll() {
		for (int i = 0; i < mNewslist.size(); i++) {
			list.set(i, true);
		}
		notifyDataSetChanged();
	}

	public void delete() {
		// The index advances only when a row is kept, because remove shifts later elements down;
		// with flags [true, true, false], index 0 is removed twice and the third row ends at 0.
		for (int i = 0; i < mNewslist.size();) {
			if (list.get(i)) {
				Log.d(TAG, "删除了===" + i);
				mNewslist.remove(i);
				list.remove(i);
			}else{
				i++;
			}
		}
		notifyDataSetChanged();
	}

	public List<String> searchSelected() {
		List<String> list_text = new ArrayList<String>();
		// Returns the newsid values of checked rows in row order, or an empty list when none are
		// checked.
		for (int i = 0; i < mNewslist.size(); i++) {
			if (list.get(i)) {
				list_text.add(mNewslist.get(i).newsid);
			}
		}
		return list_text;
	}

	public void showCircle(boolean show) {
		// With a null or empty list nothing happens, and isShowCircle keeps its previous value.
		if(mNewslist != null && mNewslist.size() > 0){
			Log.d(TAG, "showCircle===" + mNewslist.size());
			isShowCircle = show;
			if (!isShowCircle) {
				for (int i = 0; i < mNewslist.size(); i++) {
					// Leaving selection mode clears every flag, so re-entering starts with nothing
					// checked.
					list.set(i, false);
				}
			}
			notifyDataSetChanged();
		}	
	}

	
	public class MyCheckedChangeListener implements CheckBox.OnCheckedChangeListener {
		int position;
		public MyCheckedChangeListener( int position_) {
			position = position_;
		}
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Stores the new state first, so hasChecked already sees it when choosing which colour
			// method to call on mActivity.
			list.set(position, isChecked);
			if(hasChecked()){
				mActivity.setColorSelect();
			}else{
				mActivity.setColorNoSelect();
			}
		}
	}
	
	/**
	 *  迭代集合list  判断是否被选中
	 *  如果有被选中的则返回true
	 *  如果没有被选中的则返回false
	 * @return
	 */
	public boolean hasChecked() {
		// Stops at the first true flag; an empty list returns false.
		for(boolean checked : list){
			if (checked) {
				return true;
			}
		}
		return false;
	}

}
