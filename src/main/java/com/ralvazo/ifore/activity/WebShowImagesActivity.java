/*
 * Shows a set of images full-screen in a looping pager. startMe passes a JSON array of sources and
 * a start index, and loadLocalData parses them into mShowMdiaList and feeds their URLs to the
 * pager. Each page change updates the title and a row of dot indicators. A tap on an image closes
 * the activity, and download saves the image on screen. The dot drawables are created in initView
 * and must exist before initIndicator or the page listener uses them.
 */
package com.ralvazo.ifore.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.adapter.ImagesPagerAdapter;
import com.ralvazo.ifore.bean.webbean.SourcesBean;
import com.ralvazo.ifore.utils.ImageLoaderUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片查看
 */
public class WebShowImagesActivity extends BaseActivity{
	private ViewPager mViewPager;
	private TextView mTextView;
	private LinearLayout mIndicator;
	
	List<SourcesBean> mShowMdiaList = new ArrayList<SourcesBean>();
	
	static final String KEY_JSON = "json";
	static final String KEY_INDEX = "index";
	
	/**
	 * The JSON must be an array that Gson reads as a list of SourcesBean with at least one item,
	 * since loadLocalData reads item 0 and takes positions modulo the list size.
	 */
	public static void startMe(Context context, String json, int index){
		Intent intent= new Intent(context, WebShowImagesActivity.class);
		intent.putExtra(KEY_JSON, json);
		intent.putExtra(KEY_INDEX, index);
		context.startActivity(intent);
	}
	
	
	@Override
	protected int getContentLayout() {
		return R.layout.activity_web_show_images;
	}

	@Override
	protected void initView() {
		mViewPager = (ViewPager)findViewById(R.id.viewpager);
		mTextView = (TextView)findViewById(R.id.wtnShowMediaSource_tv_title);
		mIndicator = (LinearLayout)findViewById(R.id.lilay_circleindicator);
		mNormalDrawable = new GradientDrawable();
		mNormalDrawable.setColor(getResources().getColor(R.color.gray));
		mNormalDrawable.setCornerRadius(10f*getResources().getDisplayMetrics().density);
		mSelectDrawable = new GradientDrawable();
		mSelectDrawable.setColor(getResources().getColor(R.color.white));
		mSelectDrawable.setCornerRadius(10f*getResources().getDisplayMetrics().density);
	}

	@Override
	protected void loadLocalData() {
		Intent intent = getIntent();
		String json = intent.getStringExtra(KEY_JSON);
		int startIndex = intent.getIntExtra(KEY_INDEX, 0);
		Gson gson = new Gson();
		mShowMdiaList = gson.fromJson(json, new TypeToken<List<SourcesBean>>() {}.getType());
		
		ArrayList < String > dataList = new ArrayList < String > ();
		for (SourcesBean sources : mShowMdiaList) {
			dataList.add(sources.getUrl());
		}
		// Each page view gets a click listener that finishes the activity, so a tap anywhere on an
		// image closes the viewer.
		ImagesPagerAdapter imagesAdapter = new ImagesPagerAdapter(this, dataList, true) {
			@Override
			public View getView(Context context, int location) {
				View rtView = super.getView(context, location);
				rtView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				return rtView;
			}
		};
		mTextView.setText(mShowMdiaList.get(0).getTitle());
		mViewPager.setAdapter(imagesAdapter);
		// The adapter is added as a listener and MyOnPageChangeListener is set as well, so both
		// receive page events.
		mViewPager.addOnPageChangeListener(imagesAdapter);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener(mTextView, mShowMdiaList));
		
		// 从中间位置开始，以便左右循环滑动
		int init = Integer.MAX_VALUE/2;
		// Picks a page near the middle whose position modulo the list size equals startIndex, so
		// the pager can scroll far in both directions. For example, with 4 images init =
		// 1073741823 and init % 4 = 3, so the page is 1073741820 + startIndex.
		mViewPager.setCurrentItem(init - (init%mShowMdiaList.size()) + startIndex);
		initIndicator(startIndex);
	}
	
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		TextView view;
		List < SourcesBean > newsList;

		public MyOnPageChangeListener(TextView _view, List < SourcesBean > _newsList) {
			super();
			this.view = _view;
			this.newsList = _newsList;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int location) {
			// Maps the virtual page back to a list index (page 1073741822 with 4 items gives 2),
			// then highlights only the dot at that index.
			final int index = location % newsList.size();
			view.setText(newsList.get(index).getTitle());
			final int len = mIndicator.getChildCount();
			for (int i = 0; i < len; i++) {
				View v = mIndicator.getChildAt(i);
				if (index == i) {
					v.setBackgroundDrawable(mSelectDrawable);
				}else{
					v.setBackgroundDrawable(mNormalDrawable);
				}
			}
		}
	}
	
	private GradientDrawable mSelectDrawable;
	private GradientDrawable mNormalDrawable;
	/**
	 * Rebuilds one 6dp dot per image, scaled by screen density, with a 4dp gap before every dot
	 * except the first; the dot at curIndex gets the selected drawable.
	 */
	public void initIndicator(int curIndex) {
		final int len = mShowMdiaList.size();
		mIndicator.removeAllViews();
		for (int i = 0; i < len; i++) {
			View v = new View(this);
			LinearLayout.LayoutParams linearparams = new LinearLayout.LayoutParams((int)(6* getResources().getDisplayMetrics().density),
					(int)(6* getResources().getDisplayMetrics().density));
			if(i > 0){
				linearparams.leftMargin = (int)(4* getResources().getDisplayMetrics().density);
			}
			if(i == curIndex){
				v.setBackgroundDrawable(mSelectDrawable);
			}else{
				v.setBackgroundDrawable(mNormalDrawable);
			}
			mIndicator.addView(v, linearparams);
		}
	}

	public void download(View v) {
		// Uses the same modulo as onPageSelected to find which source is on screen.
		int index = mViewPager.getCurrentItem() % mShowMdiaList.size();
		String url = mShowMdiaList.get(index).getUrl();
		ImageLoaderUtils.downloadImage(this, url, mHandler);
	}
}
