/*
 * Backs a list of saved news items that switches between browse mode, where tapping a row opens
 * the article, and selection mode, where rows show checkboxes. The selection is held in
 * mCheckList. Row checkbox listeners and selectAll fill it. delete and entering selection mode
 * empty it. Each change reports to the hosting Context, through OnSelectListener, whether the
 * selection is now empty. delete removes the checked items from the same list object the caller
 * passed in, so the caller's list shrinks too.
 */
package com.ralvazo.ifore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.bean.news.NewsInfo;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.NewsUtils;

import java.util.ArrayList;
import java.util.List;

public class FavAdapter extends BaseAdapter {
	private Context mContext;
	private List<NewsInfo> mNewsList;
	/**
	 * Set only when the Context passed to the constructor implements OnSelectListener, so every
	 * callback site checks it for null.
	 */
	private OnSelectListener mListener;
	private boolean mIsShowCircle;
	private List<NewsInfo> mCheckList = new ArrayList<NewsInfo>();
	/**
	 * When false, getView hides the arrow and skips the checkbox setup entirely, whatever the
	 * selection mode is.
	 */
	private boolean mShowArroe;

	public FavAdapter(Context context,List<NewsInfo> newsList,boolean showArrow) {
		mContext = context;
		mNewsList = newsList;
		this.mShowArroe = showArrow;
		if(context instanceof OnSelectListener){
			mListener = (OnSelectListener) context;
		}
	}
	
	/**
	 * Going from false to true starts with an empty selection and reports it as empty. Going back
	 * to false leaves mCheckList as it is. Passing the current value does nothing and does not
	 * redraw.
	 */
	public void setShowCircle(boolean value){
		if(value != mIsShowCircle){
			if(!mIsShowCircle && value){
				mCheckList.clear();
				if(mListener != null){
					mListener.onSelectChange(true);
				}
			}
			mIsShowCircle = value;
			notifyDataSetChanged();
		}
	}
	public boolean isShowCircle(){
		return mIsShowCircle;
	}
	
	/**
	 * Copies every item into the selection. The listener is told the selection is empty only when
	 * the list itself has no items.
	 */
	public void selectAll(){
		mCheckList.clear();
		for (NewsInfo bean : mNewsList) {
			mCheckList.add(bean);
		}
		if(mListener != null){
			mListener.onSelectChange(mCheckList.isEmpty());
		}
		notifyDataSetChanged();
	}
	
	/**
	 * List.remove matches by equals and drops only the first equal entry for each checked item.
	 */
	public void delete(){
		for (NewsInfo bean : mCheckList) {
			mNewsList.remove(bean);
		}
		mCheckList.clear();
		if(mListener != null){
			mListener.onSelectChange(true);
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns the live selection list, not a copy, so later toggles change it and delete empties
	 * it.
	 */
	public List<NewsInfo> getSelectList(){
		return mCheckList;
	}
	
	@Override
	public int getCount() {
		return mNewsList.size();
	}

	@Override
	public NewsInfo getItem(int position) {
		return mNewsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift after delete.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = View.inflate(mContext, R.layout.item_favnewslist, null);
		}
		View arrow = convertView.findViewById(R.id.adapter_favnewslist_img_arrow);
		final CheckBox cb = (CheckBox) convertView.findViewById(R.id.adapter_favnewslist_img_circle);
		TextView time = (TextView) convertView.findViewById(R.id.adapter_favnewslist_tv_time);
		TextView title = (TextView) convertView.findViewById(R.id.adapter_favnewslist_tv_title);
		final NewsInfo bean = getItem(position);
		if(mShowArroe){
			if(mIsShowCircle){
				arrow.setVisibility(View.GONE);
				cb.setVisibility(View.VISIBLE);
				// detach the recycled listener so it does not act on the previous item
				cb.setOnCheckedChangeListener(null);
				// The checked state comes from membership in mCheckList, so a recycled row shows
				// the correct state for its new item.
				cb.setChecked(mCheckList.contains(bean));
				// Each toggle adds or removes this row's item, then reports whether the selection
				// is now empty.
				cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if(isChecked){
							mCheckList.add(bean);
						}else{
							mCheckList.remove(bean);
						}
						if(mListener != null){
							mListener.onSelectChange(mCheckList.isEmpty());
						}
					}
				});
			}else{
				arrow.setVisibility(View.VISIBLE);
				cb.setVisibility(View.GONE);
			}
		}else{
			arrow.setVisibility(View.GONE);
		}
		title.setText(bean.getTitle());
		time.setText(CommonUtils.transformDate(bean.getPubdate()));
		// In selection mode a tap flips the checkbox, which fires the listener above and so
		// updates mCheckList. Otherwise the tap opens the article.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(mIsShowCircle){
					cb.setChecked(!cb.isChecked());
				}else{
					NewsUtils.enterNewsActivity(mContext, bean);
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Implemented by the hosting Context. isSelectNull is true when nothing is selected.
	 */
	public interface OnSelectListener{
		public void onSelectChange(boolean isSelectNull);
	}

}
