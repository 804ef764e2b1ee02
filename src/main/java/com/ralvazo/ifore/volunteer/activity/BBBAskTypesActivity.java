/*
 * Shows a list of topic categories and returns the one the user taps to the caller. loadLocalData
 * sends a category-list request, and handleMessage stores the list delivered under message code
 * 1830 and refreshes the adapter. Each row's click handler puts that category's id and name into
 * the result Intent under EXTRA_CATEGORY_ID and EXTRA_CATEGORY_NAME, then finishes.
 */
package com.ralvazo.ifore.volunteer.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.BaseActivity;
import com.ralvazo.ifore.utils.UIKit;
import com.ralvazo.ifore.view.actionbar.TwoButtonBar;
import com.ralvazo.ifore.volunteer.bean.TopicCategory;
import com.ralvazo.ifore.volunteer.net.TopicCategoryListRequest;

import java.util.List;

/**
 * 选择帮助类型
 */
public class BBBAskTypesActivity extends BaseActivity {

	ListView mLvTypes;
	TypesAdapter mAdatper;
	
	/**
	 * Stays null until handleMessage fills it; the adapter reports zero rows while it is null.
	 */
	List<TopicCategory> categoryList;//类型列表
	
	/**
	 * 返回的类型ID
	 */
	public static final String EXTRA_CATEGORY_ID = "CATEGORY_ID";
	
	/**
	 * 返回类型名称
	 */
	public static final String EXTRA_CATEGORY_NAME = "CATEGORY_NAME";
	@Override
	protected int getContentLayout() {
		return R.layout.activity_bbb_ask_types;
	}

	@Override
	protected void initView() {
		mLvTypes = ((ListView) findViewById(R.id.lv_types));
		mAdatper = new TypesAdapter();
		mLvTypes.setAdapter(mAdatper);
		
		// Marks the result as cancelled up front; only a row tap replaces it with RESULT_OK.
		setResult(RESULT_CANCELED);
	}

	@Override
	protected void loadLocalData() {	
		TopicCategoryListRequest request = new TopicCategoryListRequest();
		sendRequest(request);
	}

	@Override
	protected android.view.View createActionBar() {
		TwoButtonBar twoButtonBar = new TwoButtonBar(this);
		twoButtonBar.initBackBar("帮助类型");
		return twoButtonBar;
	}
	
	class TypesAdapter extends BaseAdapter{

		@Override
		public int getCount() {			 
			return categoryList == null ? 0 : categoryList.size();
		}

		@Override
		public TopicCategory getItem(int position) {			 
			return categoryList.get(position);
		}

		@Override
		public long getItemId(int position) {			 
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = null;
			// New views get their text style and padding once; recycled views already carry them
			// and only need new text.
			if(convertView == null){
				tv = new TextView(BBBAskTypesActivity.this);
				convertView = tv;
				tv.setTextSize(16);
				tv.setTextColor(0xff333333);
				tv.setGravity(Gravity.CENTER_VERTICAL);
				tv.setSingleLine();
				tv.setEllipsize(TextUtils.TruncateAt.END);
				tv.setPadding(UIKit.getDisplaySize(15), UIKit.getDisplaySize(10), UIKit.getDisplaySize(15), UIKit.getDisplaySize(10));
			}else {
				tv = (TextView) convertView;
			}
			
			final TopicCategory category = getItem(position);
			
			tv.setText(category.getCategoryName());
			
			// The listener is set on every bind, recycled or not, so a reused row captures the
			// category it now shows rather than an earlier one.
			tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {					 
					Intent intent = new Intent();
					intent.putExtra(EXTRA_CATEGORY_ID, category.getCategoryId());
					intent.putExtra(EXTRA_CATEGORY_NAME, category.getCategoryName());
					setResult(RESULT_OK, intent);
					finish();
				}
			});
			return convertView;
		}
		
	}

	
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case 1830:
				// Replaces the whole list and redraws it; msg.obj is cast unchecked, so the sender
				// must put a List of TopicCategory there.
				categoryList = (List<TopicCategory>) msg.obj;
				mAdatper.notifyDataSetChanged();
				break;
	
			default:
				break;
		}
	}
}
