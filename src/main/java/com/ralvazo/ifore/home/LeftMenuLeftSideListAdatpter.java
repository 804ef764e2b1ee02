/*
 * Adapter for the left menu's category column. Each category name is shown as a bullet followed by
 * its characters stacked one per line, and a red line image marks the selected row. The
 * constructor divides the available height given by the fragment evenly among the rows. getView
 * applies that height, and the width it was given, when it inflates a row view, so recycled rows
 * keep the same sizes.
 */
package com.ralvazo.ifore.home;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvazo.ifore.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 左侧菜单的适配器
 *
 */
public class LeftMenuLeftSideListAdatpter extends BaseAdapter {

	private Context mContext;
	private List<String> mStrList = new ArrayList<String>();
	private LayoutInflater mInflater;
	private float textHight = 0; 
	private float titleHignt = 0;
	private float layoutWidth = 0;
	private int selectItem = 0;
	private LinearLayout.LayoutParams params;

	/**
	 * titlehight receives the list height computed by the fragment, and width is applied to every
	 * row's colour bar.
	 */
	public LeftMenuLeftSideListAdatpter(Context context, float titlehight,float width,List<String> strList) {
		mContext =  context;
		mStrList = strList;
		mInflater = LayoutInflater.from(mContext);
		titleHignt = titlehight;
		layoutWidth = width;
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // One pixel per row is taken off before dividing: a height of 1000 with 10 names gives
        // (1000 - 10) / 10 = 99 for each row.
        float height = (float) (titleHignt-mStrList.size());
        // Guards the division when there are no names; in that case the row height stays 0.
        if (mStrList.size() == 0) {
				textHight = 0;
		}else{
				textHight = height/mStrList.size();
		}
		Log.d("LeftMenuLeftSideListAdatpter", "------height----"+ height);
		Log.d("LeftMenuLeftSideListAdatpter", "------titleHignt----"+ titleHignt);
		Log.d("LeftMenuLeftSideListAdatpter", "----------"+ textHight);
	}
	
	    @Override
	    public int getCount() {
	            return mStrList.size();
	    }
	    @Override
	    public Object getItem(int position) {
	            return mStrList.get(position);
	    }
	    @Override
	    public long getItemId(int position) {
	            return position;	
	    }
	    
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	            Holder holder = null;
	            if (convertView == null) {
	                 // Sizes are set only when a row is inflated; they are the same for every
	                 // position, so recycled views can keep them.
	                 convertView = mInflater.inflate(R.layout.leftmenu_leftside_listitem, null);
	                 holder = new Holder();
	                 holder.layout = (LinearLayout) convertView.findViewById(R.id.leftmenu_colorbar_linear);
	                 LinearLayout.LayoutParams params_layout = (LinearLayout.LayoutParams) holder.layout.getLayoutParams();
	                 params_layout.width = (int) layoutWidth;
	                 holder.layout.setLayoutParams(params_layout);
	                 holder.tv = (TextView) convertView.findViewById(R.id.left_menu_side_txv);
	                 holder.tv.setHeight((int) textHight);
	                 holder.img = (ImageView) convertView.findViewById(R.id.leftsideline);
	                 LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.img.getLayoutParams();
	                 // The marker line keeps a fifth of the row height as top and bottom margin: a
	                 // row height of 99 gives int 19 on each side.
	                 params.topMargin = (int) (textHight/5);
	                 params.bottomMargin= (int) (textHight/5);
	                 holder.img.setLayoutParams(params);
	                 convertView.setTag(holder);
	            } else {
	                 holder = (Holder) convertView.getTag();
	            }
	            Log.d("LeftMenuLeftSideListAdatpter", "LeftMenuLeftSideListAdatpter" + holder.tv.getHeight());
	            // Splitting on the empty pattern breaks the trimmed name into single characters,
	            // and newlines between them stack the label vertically under the bullet.
	            String[] strs = mStrList.get(position).trim().split("");  
	            String label = "•";  
	            for (int i = 0; i < strs.length; i++) {  
	                label += strs[i];  
	                if (i < (strs.length - 1)){  
	                    label += "\n";  
	                }  
	                    
	            }  
	            holder.tv.setText(label);  
	            
	            // Only the row at selectItem shows the red marker. Other rows use INVISIBLE, which
	            // keeps the marker's space, so row heights do not change when the selection moves.
	            if(position == selectItem){
	                    holder.img.setBackgroundColor(mContext.getResources().getColor(R.color.red_d52c27));
	                    holder.tv.setTextColor(mContext.getResources().getColor(R.color.black));
	                    holder.img.setVisibility(View.VISIBLE);
	            }else{
	                      		holder.img.setVisibility(View.INVISIBLE);
								holder.tv.setTextColor(mContext.getResources().getColor(R.color.black));
	            }
	            
	            return convertView;
	    }
	    
	    private class  Holder{
	    	
	    	LinearLayout layout;
	    	TextView tv=null;
	    	ImageView img=null;
	    }

		/**
		 * Changes nothing on screen by itself; the caller must then notify the adapter so rows
		 * redraw.
		 */
		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}
	    
}
