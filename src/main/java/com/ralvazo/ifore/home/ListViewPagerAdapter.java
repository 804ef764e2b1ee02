/*
 * Serves a ViewPager from a list of prebuilt page Views. instantiateItem adds the View at the
 * requested position to the pager and returns that same View as the page key, and destroyItem
 * removes it again when the pager drops the page. setPrimaryItem remembers the page currently
 * shown, and getPrimaryItem reads a position back from that View's tag.
 */
package com.ralvazo.ifore.home;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 公用PagerAdapter为对应页面拿到View
 */
public class ListViewPagerAdapter extends PagerAdapter {

	private static final String TAG = "ListViewPagerAdapter";
	private Context mContext;
	private List<View> mList;
	private int[] imgIdArray;
	private View mCurrentView;

	public ListViewPagerAdapter(Context context) {
		super();
		this.mContext = context;
	}
	ArrayList<String> type = new ArrayList<String>();

	public ListViewPagerAdapter(Context context, List<View> mList) {
		super();
		this.mList = mList;
	}

	/** ViewPager中Item的数量 */
	@Override
	public int getCount() {

		return mList.size();
	}

	/**
	 * View是否由对象生成
	 * 
	 * @param arg0
	 *            //页面View
	 * @param arg1
	 *            //instantiateItem返回的对象
	 */
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Identity is enough because instantiateItem returns the page View itself as its key.
		return arg0 == arg1;
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {

		// Views are never discarded: a removed page's View stays in the list and is added again
		// when the pager returns to that position.
		if (mList.get(position) != null) {
			((ViewPager) container).removeView(mList.get(position));
		}

	}

	/*
	 * 得到需要显示的View，并添加到ViewPager中
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		View view = mList.get(position);
		((ViewPager) container).addView(view, 0);
		return view;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// 当前选中的View
		this.mCurrentView = (View) object;

	}

	/**
	 * 
	 * @return 当前选中View的tag中保存的position
	 */

	public int getPrimaryItem() {
		// Only valid after setPrimaryItem has run and when the current View's tag holds an
		// Integer; otherwise this throws.
		return (Integer) this.mCurrentView.getTag();
	}

}
