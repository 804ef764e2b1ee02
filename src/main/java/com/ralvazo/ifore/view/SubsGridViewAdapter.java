/*
 * Fills a grid with the subscribed categories; each cell shows an icon loaded through
 * ImageLoaderUtils and a corner state image. Tapping the corner image stores the cell's position
 * and category id in public fields and shows a CoustomDialog that gets mHandler. refresh then
 * removes the item at mCurrentPosition. It relies on a click having set that field and on the list
 * being unchanged since.
 */
package com.ralvazo.ifore.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.bean.SubsResultBean;
import com.ralvazo.ifore.custom.CommonUtils;
import com.ralvazo.ifore.custom.CoustomDialog;
import com.ralvazo.ifore.custom.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页订阅的GridView适配器类 ，订阅修改
 * 
 */
public class SubsGridViewAdapter extends BaseAdapter {
	public final static String TAG = "SubsGridViewAdapter";

	private Context mContext;
	private List<SubsResultBean> mSubsResultBean_list = new ArrayList<SubsResultBean>();
	/**
	 * Shared holder reassigned on every getView call; it refers only to the cell being bound.
	 */
	Holder holder;// listview 数据项缓存
	private LayoutInflater mInflater;
	private LinearLayout.LayoutParams params;

	private Handler mHandler;
	/**
	 * Set by the click listener and read from outside through these public fields; refresh uses
	 * mCurrentPosition.
	 */
	public String mCurrentCategryId;
	public int mCurrentPosition;
	private Activity mActivity;

	/**
	 * The activity parameter is stored in mActivity and passed to CoustomDialog.
	 */
	public SubsGridViewAdapter(List<SubsResultBean> mSubsResultBean_list,
			Context mContext, Handler handler, Activity activity) {
		this.mSubsResultBean_list = mSubsResultBean_list;
		this.mContext = mContext;
		this.mHandler = handler;
		this.mActivity = activity;
		mInflater = LayoutInflater.from(mContext);
		// 居中的布局参数
		params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
	}

	@Override
	public int getCount() {
		Log.d(TAG, "-------------"+mSubsResultBean_list.size());
		return mSubsResultBean_list.size();
	}

	@Override
	public Object getItem(int position) {
		return mSubsResultBean_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// 创建holder对象用来缓存数据项
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.sub_gridview, null);
			holder.img_icon = (ImageView) convertView
					.findViewById(R.id.subgridview_img_icon);// 图片
			holder.img_state = (ImageView) convertView
					.findViewById(R.id.subgridview_img_state);// 右上角状态图片
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// 设置右上角
		holder.img_state.setTag(position);
		holder.img_state
				.setBackgroundResource(R.drawable.dingyuebankuai_dingyueanniu_l);
		// New listeners are set on every bind, replacing those from the cell's previous position.
		holder.img_state.setOnClickListener(new MyOnClickListener());
		// Default grey press tint; a click listener is set just above, so the touch listener
		// returns false and the click still fires.
		holder.img_state.setOnTouchListener(new ImageOnTouchListener());
		String url = mSubsResultBean_list.get(position).getCategoryicon();
		ImageLoaderUtils.load(url, holder.img_icon,
				R.drawable.bankuai_bankuaiermoren,
				R.drawable.bankuai_bankuaiermoren,
				R.drawable.bankuai_bankuaiermoren, false);
		Log.d(TAG, url + "================" + CommonUtils.getPath(mContext));
		return convertView;
	}

	private class Holder {
		ImageView img_icon, img_state;// 图片icon,右上角标示
	}
	
	class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Unboxes the Integer tag that getView stored on this view.
			mCurrentPosition = (Integer) v.getTag();
			mCurrentCategryId = mSubsResultBean_list.get(mCurrentPosition).getCategoryid();
			Log.d(TAG, "mCurrentCategryId===" + mCurrentCategryId);
			// Only subgridview_img_state is matched, and it is the only view this listener is
			// attached to here.
			switch (v.getId()) {
			case R.id.subgridview_img_state:// 右上角选中
				CoustomDialog dialog = new CoustomDialog(mActivity,mContext,0,0,R.layout.dialog_normal,R.style.Nomal_dialog,
						TAG,mHandler,null);
				dialog.show();
				break;
			}

		}
	}
	

	public void refresh() {// 刷新listview和TextView的显示
		// Removes from the list passed to the constructor, so the caller's list changes too; after
		// a click on position 2 of 5 items, 4 remain and the old items 3 and 4 move to 2 and 3.
		mSubsResultBean_list.remove(mCurrentPosition);
		this.notifyDataSetChanged();
	}

}
