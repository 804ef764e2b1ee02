/*
 * Left slide-menu fragment of HomeActivity. It shows top-level categories as a vertical list and
 * the subcategories of the selected category as a grid. newInstance copies the categories it is
 * given, skipping type 3, and the list position and grid source both index this copy through
 * mCurrent_index. Tapping a list row switches the grid's category, and tapping a grid cell opens
 * SubscribeNewsListActivity for that subcategory. List row heights are derived from the screen
 * height left after the title bar and status bar.
 */
package com.ralvazo.ifore.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.ralvazo.ifore.R;
import com.ralvazo.ifore.bean.CategoryListResultBean;
import com.ralvazo.ifore.bean.SubcategoryBean;

import java.util.ArrayList;
import java.util.List;

public class LeftMenuFreagment extends Fragment {
    public static final String TAG = "LeftMenuFreagment";
    private HomeActivity mAc;
    private ActionBar mActionBar;
    private GridView mGridview;
    private LeftMenuLeftSideListAdatpter mListViewAdapter;
    private GridViewAdapter mGridViewAdapter;
    private View view;
    private List<CategoryListResultBean> mCategoryListResultBean_list = new ArrayList<CategoryListResultBean>();
    private  List<SubcategoryBean> mSubcategoryBean_list = new ArrayList<SubcategoryBean>();
    private int mCurrent_index = 0;
    private LinearLayout mLeftmenu_ll_arrow;
    private LayoutInflater mInflater;
    private  LinearLayout mLayout_text;
    private View lineView;
    private View textView;
    private TextView tv;
    private int heigh;
    private static String mCategoryId;
    private String mCategoryName;
    private ListView mListview;
    private HomeActivity.MyHandler mHandler;
    
    
    /**
     * Fills the fragment's own list and sets its handler field directly, before any view exists; a
     * null or empty input leaves the category list empty.
     */
    public static LeftMenuFreagment newInstance( List<CategoryListResultBean> mCategoryListResultBean_list1,HomeActivity.MyHandler mHandler) {
        LeftMenuFreagment f = new LeftMenuFreagment();
            if(mCategoryListResultBean_list1 != null  &&  mCategoryListResultBean_list1.size()>0){
            	for (CategoryListResultBean categoryListResultBean : mCategoryListResultBean_list1) {
            		// Categories of type 3 are left out, so positions in the menu count only the
            		// categories that were kept.
            		if (categoryListResultBean.getType() != 3) {
            			f.mCategoryListResultBean_list.add(categoryListResultBean);
            		}
				}
            }
            f.mHandler = mHandler;
       return f;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
         // The host must be a HomeActivity; any other host makes the cast below throw.
         view = inflater.inflate(R.layout.leftmenu, container, false);
         mAc = ((HomeActivity) getActivity());
         mActionBar =mAc.getSupportActionBar();
         mInflater = inflater;
         return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
       super.onActivityCreated(savedInstanceState);
       Log.d(TAG, "------======开始======------");
       // Views are looked up through the activity, which works only because the fragment's layout
       // is already attached to the activity by this point.
       mLeftmenu_ll_arrow =(LinearLayout) getActivity().findViewById(R.id.leftmenu_ll_arrow);
       mLeftmenu_ll_arrow.setOnClickListener(new View.OnClickListener() {
		      @Override
		      public void onClick(View v) {
		             // Any exception from showMenu is printed and swallowed, so a failed tap
		             // leaves the menu as it was.
		             try {
		                   ((HomeActivity) getActivity()).showMenu();
		                       } catch (Exception e) {
		                             e.printStackTrace();  
		                        } 
		           }
		});
       
       mGridview = (GridView) getActivity().findViewById(R.id.leftmenu_content_gridView);
       mGridview.setOnItemClickListener(new ItemClickListener());     
       mGridview.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
       //当gridview被按住时,背景颜色;
       mGridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
           // The grid starts on the category at mCurrent_index, which is 0 at first; with no
           // categories, the grid is left without an adapter.
           if(mCategoryListResultBean_list != null && mCategoryListResultBean_list.size()>0){
                   mSubcategoryBean_list = mCategoryListResultBean_list.get(mCurrent_index).getSubcategories();
                   mGridViewAdapter = new GridViewAdapter(mSubcategoryBean_list, getActivity(), true);
                   mGridview.setAdapter(mGridViewAdapter);
        }else{
                   Log.d(TAG, "左侧分类列表没有数据");
        }
               
               LinearLayout titleLinear = (LinearLayout) view.findViewById(R.id.leftmenu_titleLayout);
               mLayout_text = (LinearLayout) getActivity().findViewById(R.id.leftmenu_leftsidelinear);
               // Layout params report the height declared in the layout, so the title must have a
               // fixed size for this to be a pixel value.
               float titleHignt = titleLinear.getLayoutParams().height;
               float windowheight  = mAc.getWindowManager().getDefaultDisplay().getHeight();
               // Example: window 1920, title 150 and status bar 75 leave 1695 for the list, which
               // the adapter divides among the rows.
               float listHeight = windowheight-titleHignt-getStatusHeight(mAc);
               Log.d(TAG, "windowheight->" + windowheight);
               Log.d(TAG, "titleHignt->" + titleHignt);
               Log.d(TAG, "listHeight->" + listHeight);
               mListview= (ListView) getActivity().findViewById(R.id.leftmenu_listView);
               List<String> names_list = new ArrayList<String>();
               // Names are added in list order, so a row's position equals its category index,
               // which ListItemClickListener relies on.
               for (CategoryListResultBean categoryBean : mCategoryListResultBean_list) {
                    names_list.add(categoryBean.getName());
              
                }
               // Again the declared width from the layout params, which the adapter applies to
               // every row's colour bar.
               float width = mLayout_text.getLayoutParams().width;
               mListViewAdapter = new LeftMenuLeftSideListAdatpter(getActivity(),listHeight,width,names_list); 
               mListview.setAdapter(mListViewAdapter);  
               mListview.setVerticalScrollBarEnabled(false); 
               mListview.setOnItemClickListener(new ListItemClickListener());
               mListview.setCacheColorHint(0);
               mListview.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
  }   
    
    /**
     * Same category switch as a list tap, but it does not move the list's selection marker.
     */
    private void refreshGridView(int index) {
    	Log.d(TAG, "refreshGridView"+index);
        mCurrent_index = index;
        List<SubcategoryBean> subcategoryBean_list = mCategoryListResultBean_list.get(mCurrent_index).getSubcategories();
        mGridViewAdapter = new GridViewAdapter(subcategoryBean_list, getActivity(), true);
        mGridview.setAdapter(mGridViewAdapter);
    }

	public void setListViewHeightBasedOnChildren(ListView mListview) {
		// The list's current adapter replaces the field and must be a
		// LeftMenuLeftSideListAdatpter, or the cast throws.
		mListViewAdapter = (LeftMenuLeftSideListAdatpter) mListview.getAdapter();
		if (mListViewAdapter == null) {
			return;
		}

		int totalHeight = 0;
        for (int i = 0; i < mListViewAdapter.getCount(); i++) {
            View listItem = mListViewAdapter.getView(i, null, mListview);
            // Measuring with 0, 0 uses an UNSPECIFIED spec, so each row reports its natural
            // height.
            listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = mListview.getLayoutParams();
		// Dividers fall only between rows: 5 rows of 100 with a divider of 2 give 500 + 4 × 2 =
		// 508.
		params.height = totalHeight + (mListview.getDividerHeight() * (mListViewAdapter.getCount() - 1));
		((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, 0);
		Log.d(TAG, " params.height" + params.height);
		mListview.setLayoutParams(params);		
	}
	
	/**
	 * Takes the top of the window's visible frame as the status bar height.
	 */
	public static int getStatusHeight(Activity activity){
        int statusHeight = 0;
        Rect localRect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);
        statusHeight = localRect.top;
        // A zero top is possible before layout has finished; the height is then read by reflection
        // from the platform's internal status_bar_height dimension, and any failure leaves the
        // result at 0.
        if (0 == statusHeight){
            Class<?> localClass;
            try {
                localClass = Class.forName("com.android.internal.R$dimen");
                Object localObject = localClass.newInstance();
                int i5 = Integer.parseInt(localClass.getField("status_bar_height").get(localObject).toString());
                statusHeight = activity.getResources().getDimensionPixelSize(i5);
            } catch (Exception e) {
                    e.printStackTrace();
            }
        }
        return statusHeight;
}
    
	/**
	 * 订阅的GridView被点击的响应
	 *
	 */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                Log.d(TAG, "Method=======Grildview点击ITEM时候的响应");
                // The position indexes the subcategories of the category the grid is currently
                // showing.
                List<SubcategoryBean> subcategoryBean_list = mCategoryListResultBean_list.get(mCurrent_index).getSubcategories();
                mCategoryId = subcategoryBean_list.get(position).getCategoryid();
                mCategoryName = subcategoryBean_list.get(position).getName();
                Intent intent = new Intent(mAc,SubscribeNewsListActivity.class); 
                Bundle bundle = new Bundle();
                bundle.putString("mCategoryId", mCategoryId);
                bundle.putString("mCategoryName", mCategoryName);
                // The id and name travel inside a nested Bundle stored under the extra "bundle",
                // not as top-level extras.
                intent.putExtra("bundle", bundle);
                mAc.startActivity(intent);
        }
    } 
    
	class ListItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Marks the row and invalidates the data set so every visible row redraws its marker.
			mListViewAdapter.setSelectItem(position);
			mListViewAdapter.notifyDataSetInvalidated();
        	mCurrent_index = position;
        	// Rebuilds the grid adapter for the tapped category; this is safe because the row
        	// position matches the category index.
        	List<SubcategoryBean> subcategoryBean_list = mCategoryListResultBean_list.get(mCurrent_index).getSubcategories();
    		mGridViewAdapter = new GridViewAdapter(subcategoryBean_list, getActivity(), true);
    		mGridview.setAdapter(mGridViewAdapter);
    		Log.d(TAG, "-----ItemClickListener-------");
	
		}
	}

    /**
     * Captures a category index at construction and, when clicked, shows that category's
     * subcategories through refreshGridView.
     */
    public class MyOnClickListener implements android.view.View.OnClickListener{
    	
        private int index;
        
        public MyOnClickListener(int i) {
                this.index = 0;
                this.index = i;
        }
        
        @Override
        public void onClick(View v) {
            Log.d(TAG, "onClick");
            refreshGridView(index);
        }
}
    
}
