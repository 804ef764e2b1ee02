/*
 * Shows a swipeable gallery of images described by a JSON string passed in the launching intent
 * under "json". initView binds the title bar, pager and circle indicator. initData then parses the
 * JSON with Gson, builds one ImageView per source, hands them to ListViewPagerAdapter and links
 * the indicator to the pager. A caption shows the selected source's title, and the back area of
 * the title bar closes the screen.
 */
package com.ralvazo.ifore.home;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.bean.SourcesBean;
import com.ralvazo.ifore.bean.showMediaSourceBean;
import com.ralvazo.ifore.bean.showMediaSourceParametersBean;
import com.ralvazo.ifore.custom.ImageLoaderUtils;
import com.google.gson.Gson;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *@description 新闻更多->新闻大图页面-->做了一个效果
 */
public class NewsImgsDetailActivity extends IForeActivity implements View.OnClickListener {

	/**顶部标题  还有下载*/
	private TextView title_bar_center_tv;//顶部标题 媒体浏览器
	private ImageView mDownload;//下载
	private LinearLayout mTitleLeft;//返回
	private ViewPager mViewPager;
	private TextView mTitle;
	private CirclePageIndicator mIndicator;
	private static final String TAG = "NewsImgsDetailActivity";

	/**
	 * 媒体资源列表
	 */
	List<SourcesBean> mShowMdiaList = new ArrayList<SourcesBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wtnshow_media_source);
		// initView must run first, since initData writes into the caption, pager and indicator it
		// looks up.
		initView();
		initData();

	}

	private void initView() {
		mTitleLeft = (LinearLayout) findViewById(R.id.title_bar_custom_left_ll);
		mViewPager = (ViewPager) findViewById(R.id.wtnShowMediaSource_viewpager);
		mTitle = (TextView) findViewById(R.id.wtnShowMediaSource_tv_title);
		mIndicator = (CirclePageIndicator) findViewById(R.id.wtnShowMediaSource_circleindicator);
		title_bar_center_tv = (TextView) findViewById(R.id.title_bar_center_tv);
		/**下载*/
		mDownload = (ImageView) findViewById(R.id.wtnShowMediaSource_img_download);
		mDownload.setOnClickListener(this);
		title_bar_center_tv.setText("媒体浏览器");

		mIndicator.setPageColor(getResources().getColor(R.color.gray_circle));
		mIndicator.setFillColor(getResources().getColor(R.color.white));
		mIndicator.setPadding(5, 0, 0, 0);
		mTitleLeft.setOnClickListener(this);
	}

	private void initData() {

		String strJson = getIntent().getStringExtra("json");
		Gson gson = new Gson();
		// Expects the extra to hold an object with a parameters member that lists sources; the
		// parsed result and its parameters are used without null checks.
		showMediaSourceBean showMedia = gson.fromJson(strJson,showMediaSourceBean.class);
		showMediaSourceParametersBean parameters = showMedia.getParameters();
		mShowMdiaList = parameters.getSources();

		//解析出来的数据显示各个点
		if (mShowMdiaList != null && mShowMdiaList.size() > 0) {
			// With a null or empty source list the pager gets no adapter and the caption keeps
			// whatever text it had.
			List<View> list = new ArrayList<View>();

			for (SourcesBean sourcesBean : mShowMdiaList) {
				String url = sourcesBean.getUrl();

				ImageView item_mIconIv = new ImageView(this);
				// Each page scales its image down to fit without cropping, and the fully
				// transparent background lets the screen behind show through.
				item_mIconIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				item_mIconIv.setBackgroundColor(Color.parseColor("#00ffffff"));
				ImageLoaderUtils.load(url, item_mIconIv,true);
				// Views are added in source order, so a page index is also an index into
				// mShowMdiaList.
				list.add(item_mIconIv);
			}
			
			// The caption is set by hand for the first page, because no selection event arrives
			// for the page shown when the adapter is attached.
			mTitle.setText(mShowMdiaList.get(0).getTitle());

			ListViewPagerAdapter pageAdaper = new ListViewPagerAdapter(
					NewsImgsDetailActivity.this, list);

			mViewPager.setAdapter(pageAdaper);
			mIndicator.setViewPager(mViewPager);
			// The listener goes on the indicator, which took over the pager's page events in
			// setViewPager and forwards them here.
			mIndicator.setOnPageChangeListener(new MyOnPageChangeListener(
					mTitle, mShowMdiaList));
		}

	}



	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		TextView view;
		List<SourcesBean> newsList;

		public MyOnPageChangeListener(TextView view, List<SourcesBean> list) {
			this.view = view;
			this.newsList = list;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**正在显示第几条*/
		@Override
		public void onPageSelected(int location) {
			// location indexes the same list the pages were built from, which keeps caption and
			// image in step.
			view.setText(newsList.get(location).getTitle());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_custom_left_ll:
			finish();
			break;

		default:
			break;
		}
	}
}
