/*
 * Shows a list of tags, each row with its text, a colour and a marker image that reflect whether
 * the tag is selected. The tags are copied once, when the adapter is built, from
 * NewsDetailActivity.mLabel_list. The selected state is never stored here: getView reads
 * NewsDetailActivity.mLabelState_list at the row's position, and changeFollow flips that entry and
 * redraws the list. Both lists must therefore line up index for index, and the state list must be
 * at least as long as the label list.
 */
package com.ralvazo.ifore.newsapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.bean.TagBean;
import com.ralvazo.ifore.home.NewsDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class NewsdetailDialogListviewAdapter extends BaseAdapter {
	private static final String TAG = "NewsdetailDialogListviewAdapter";
	/**
	 * Reused by every getView call and reassigned on each one, so it only holds the row currently
	 * being bound.
	 */
	Holder holder;
	
	private Context mContext;
	private List<TagBean> mLabel_list = new ArrayList<TagBean>();
	private LayoutInflater mInflater; 

	public NewsdetailDialogListviewAdapter(Context context) {
		mContext = context; 
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// This is a one-time copy: later changes to the static list do not appear until a new
		// adapter is built, and a null or empty source leaves the count at 0.
		if ( (NewsDetailActivity.mLabel_list != null) 
				&& (NewsDetailActivity.mLabel_list.size()>0))
		{
			mLabel_list.clear();
			mLabel_list.addAll(NewsDetailActivity.mLabel_list);
		}	
		
	
	}
	
	@Override
	public int getCount() {
		return mLabel_list.size();
	}

	@Override
	public Object getItem(int position) {
		return mLabel_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		if (convertView == null) 
		{
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.newsdetail_dialog_listview_adapter,null);
			
			holder.text = (TextView)convertView.findViewById(R.id.newsdetail_dialog_listview_adapter_tv);
			holder.img = (ImageView) convertView.findViewById(R.id.newsdetail_dialog_listview_adapter_img);			
			convertView.setTag(holder);
		} 
		else
		{
			holder = (Holder) convertView.getTag();
		}
		
		// The state is looked up by the same position as the label, so a state list shorter than
		// the label list throws IndexOutOfBoundsException here.
		if (NewsDetailActivity.mLabelState_list.get(position)) {
			holder.text.setTextColor(mContext.getResources().getColor(R.color.black));
			holder.img.setVisibility(View.VISIBLE);
		}
		else 
		{
			holder.text.setTextColor(mContext.getResources().getColor(R.color.gray_a0));
			holder.img.setVisibility(View.INVISIBLE);
		}
			
		holder.text.setText(mLabel_list.get(position).getText());							
		return convertView;
	}

	class Holder
	{
		TextView text;
		ImageView img;		
	}
	
	public void changeFollow( int type ) 
	{
		// The argument is a row position, and each call inverts the stored flag, so calling twice
		// restores the original state.
		if (NewsDetailActivity.mLabelState_list.get(type) == true)
		{
			//将之前选择的去掉	
			NewsDetailActivity.mLabelState_list.set(type, false);
		}
		else
		{
			NewsDetailActivity.mLabelState_list.set(type, true);					
		}
		
		// This makes the list call getView again, and that is where the new colour and marker
		// visibility are applied.
		notifyDataSetChanged();	
	}	
}
