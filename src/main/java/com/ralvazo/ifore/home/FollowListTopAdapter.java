/*
 * Lists followed tags with their update counts and, in edit mode, lets the user tick tags, select
 * all and delete the ticked ones. Checked state lives in a Boolean list kept parallel to the tag
 * list: tags are added or removed together with their flag at the same index. With an activity the
 * tags are shown as given; without one, initData keeps only tags with pending updates. showCircle
 * switches rows between an arrow and a checkbox. Each checkbox change is written back to the flags
 * and calls setColorSelect or setColorNoSelect on the owning AllLabelActivity, depending on
 * whether any tag is ticked.
 */
package com.ralvazo.ifore.home;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.LogUtil;
import com.ralvazo.ifore.R;
import com.ralvazo.ifore.bean.LabelTagBean;
import com.ralvazo.ifore.newsapp.AllLabelActivity;

import java.util.ArrayList;
import java.util.List;

public class FollowListTopAdapter extends BaseAdapter {
	private static final String TAG = "FollowListTopAdapter";
	
	private Context					mContext;
	private LayoutInflater 			mInflater;
	private List<LabelTagBean> 		mList_tag	= new ArrayList<LabelTagBean>();
	
	/**
	 * Per-row checked flags, index-aligned with mList_tag; every row starts unticked.
	 */
	private List<Boolean>           list        = new ArrayList<Boolean>();
	private boolean                 isShowCircle= false;
	private Holder                  holder;
	private AllLabelActivity mActivity;
	/**
	 * 构造
	 */
	public FollowListTopAdapter(List<LabelTagBean> tagList   , Context context , Activity activity) {
		mContext 	= context;
		mInflater 	= (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With an activity the caller's list is kept itself, not copied, so delete also removes
		// from the caller's list; one false flag is added per tag.
		if (activity != null) {
			mActivity = (AllLabelActivity) activity;
			mList_tag = tagList;
			list.clear();
			if(mList_tag != null && mList_tag.size() >0){
				for(LabelTagBean bean : mList_tag){
					list.add(false);
				}
			}
		}else {
			// Without an activity, only tags with updates are copied into this adapter's own list.
			initData(tagList);
		}
	}
	
	/**
	 * Appends to mList_tag rather than replacing it, then rebuilds all flags as false; for
	 * example, counts 3, 0, 5 keep two tags, both with the flag false.
	 */
	public void initData(List<LabelTagBean> mList){
		if(mList != null && mList.size()>0){
			for(LabelTagBean bean : mList){
				if(bean.getUpdatecount() > 0)
					mList_tag.add(bean);
			}
		}
		list.clear();
		if(mList_tag != null && mList_tag.size() >0){
			for(LabelTagBean bean : mList_tag){
				list.add(false);
			}
		}
	}
	
	@Override
	public int getCount() {
		return mList_tag.size();
	}

	@Override
	public Object getItem(int position) {
		return mList_tag.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.adapter_follow_top, null);
			holder.img_left 	= (ImageView)convertView.findViewById(R.id.adapter_follow_top_img_left);
			holder.tv_title 	= (TextView)convertView.findViewById(R.id.adapter_follow_top_tv_title);
			holder.tv_count 	= (TextView)convertView.findViewById(R.id.adapter_follow_top_tv_count);
			holder.img_arrow 	= (ImageView)convertView.findViewById(R.id.adapter_follow_top_img_arrow);
			holder.img_circle 	= (CheckBox)convertView.findViewById(R.id.adapter_follow_top_img_circle);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		holder.tv_title.setText(mList_tag.get(position).getText());
		// A tag with no updates hides its count and left icon with INVISIBLE, which still reserves
		// their layout space.
		if(mList_tag.get(position).getUpdatecount() == 0){
			holder.tv_count.setVisibility(View.INVISIBLE);
			holder.img_left.setVisibility(View.INVISIBLE);
		}else{
			holder.tv_count.setVisibility(View.VISIBLE);
			holder.tv_count.setText(mList_tag.get(position).getUpdatecount() + " 条更新");
			holder.img_left.setVisibility(View.VISIBLE);
		}
		
		// The old listener is detached first because on a recycled row it still carries the
		// previous position. Otherwise setChecked would write this row's state into that
		// position's flag and notify the activity.
		holder.img_circle.setOnCheckedChangeListener(null);
		holder.img_circle.setChecked(list.get(position));
		holder.img_circle.setOnCheckedChangeListener(new MyCheckedChangeListener(position));
		if (isShowCircle) {
			holder.img_circle.setVisibility(View.VISIBLE);
			holder.img_arrow.setVisibility(View.GONE);
		}else {
			holder.img_arrow.setVisibility(View.VISIBLE);
			holder.img_circle.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Flips the flag at position and redraws; position must be a valid index into the flags.
	 */
	public void changeSelected(int position){
		if(list.get(position)){
			list.set(position, false);
		}else {
			list.set(position, true);
		}
		notifyDataSetChanged();
	}
	/**
	 * Only sets flags and redraws; it doesn't switch on showCircle or call the activity's color
	 * methods.
	 */
	public void selectedAll(){
		for (int i = 0; i < mList_tag.size(); i++) {
			list.set(i, true);
		}
		notifyDataSetChanged();
	}
	public void delete(){
		// Removes each ticked tag together with its flag at the same index. For example, flags
		// true, true, false: two passes at i=0 each remove a tag, then the remaining false flag
		// moves i past the end, leaving one tag.
		int i = 0;
		while (i < mList_tag.size()) {
			if(list.get(i)){
				LogUtil.log.d(TAG, "删除了==="  + i);
				mList_tag.remove(i);
				list.remove(i);
				// the next item has moved into slot i, so don't advance
				continue;
			}
			i++;
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Collects the texts of ticked tags in list order, giving an empty list when none are ticked.
	 */
	public List<String> searchSelected(){
		List<String> list_text = new ArrayList<String>();
		for (int i = 0; i < mList_tag.size(); i++) {
			if(list.get(i)){
				list_text.add(mList_tag.get(i).getText());
			}
		}
		return list_text;
	}
	public void showCircle(boolean show){
		this.isShowCircle = show;
		// Leaving edit mode clears every tick, so returning to it starts with none.
		if(!isShowCircle){
			for (int i = 0; i < mList_tag.size(); i++) {
				list.set(i, false);
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Stops at the first ticked flag and gives false for an empty list.
	 */
	public boolean hasChecked(){
		boolean result = false;
		for (boolean isItemChecked : list) {
			if(isItemChecked){
				result = true;
				break;
			}
		}
		return result;
	}
	
	private class Holder{
		ImageView img_left;
		TextView                    tv_title;
		TextView 					tv_count;
		ImageView 				    img_arrow;
		CheckBox 					img_circle;
	}
	
	/**
	 * One is bound per row in getView; it records the new state, then reports to the activity
	 * whether any tag is now ticked.
	 */
	public class MyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener{
		int position;
		public MyCheckedChangeListener(int position_){
			this.position = position_;
		}
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			list.set(position, isChecked);
			if(hasChecked()){
				mActivity.setColorSelect();
			}else {
				mActivity.setColorNoSelect();
			}
		}
	}
}
