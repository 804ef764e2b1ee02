/*
 * Shows the signed-in volunteer's service records as two tabbed pages, "活动记录" and "接单记录", with the
 * total service time in hours above them. initView builds both fragments, the ViewPager and a row
 * of tab views, then asks the server for the total duration. The tab views and the pager are kept
 * in step through their enabled flag: the selected tab is the one disabled. This happens both when
 * a tab is tapped and when the page changes. The duration reply comes back through handleMessage
 * and is formatted by formatDuration.
 */
package com.ralvazo.ifore.volunteer.activity;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.BaseActivity;
import com.ralvazo.ifore.fragment.BaseFragment;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.UIKit;
import com.ralvazo.ifore.utils.WidgetStateKit;
import com.ralvazo.ifore.volunteer.fragment.VolunteerMyServiceRecordsFragment;
import com.ralvazo.ifore.volunteer.net.VolunteerGetMyServiceDurationRequest;

import java.util.ArrayList;
import com.ralvazo.ifore.utils.MessageWhats;

/**
 * 我的服务记录
 */
public class VolunteerMyServiceRecordsActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private LinearLayout mTabLayout;
	/**
	 * Tab views in the same order as mFragmentList, so a tab index is also a pager position.
	 */
	private ArrayList<View> mTabList;
	private ArrayList<BaseFragment> mFragmentList;
	private ViewPager mFragmentViewPager;
	private TextView mTvError;
	private TextView mTvTime;	//显示志愿服务时长

	@Override
	protected int getContentLayout() {
		return R.layout.activity_volunteer_my_service_records;
	}

	@Override
	protected void initView() {
		mFragmentList = new ArrayList<BaseFragment>();
		mTabList = new ArrayList<View>();
		findViewById(R.id.title_bar_left_img).setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.title_bar_center_tv);
		tvTitle.setTextSize(20);
		tvTitle.setText(R.string.volunteer_title_my_record);
		mTvError = (TextView) findViewById(R.id.tv_error_text);
		mTvTime = (TextView) findViewById(R.id.tv_time);
		mTabLayout = (LinearLayout) findViewById(R.id.ll_my_service);
		
		//外围框
		GradientDrawable gradientDrawable = new GradientDrawable();
		int radius = UIKit.getDisplaySize(5);
		gradientDrawable.setCornerRadii(new float[] { radius, radius, radius,
				radius, radius, radius, radius, radius });
		gradientDrawable.setColor(Color.TRANSPARENT);
		gradientDrawable.setStroke(UIKit.getDisplaySize(1),
				ActivityCompat.getColor(VolunteerMyServiceRecordsActivity.this, R.color.pink_fecfd2));
		mTabLayout.setBackgroundDrawable(gradientDrawable);

		VolunteerMyServiceRecordsFragment myActivityRecordsFragment = VolunteerMyServiceRecordsFragment
				.newInstance("活动记录", 0);
		VolunteerMyServiceRecordsFragment acceptedRecordsFragment =  VolunteerMyServiceRecordsFragment
				.newInstance("接单记录", 1);
		mFragmentList.add(myActivityRecordsFragment);
		mFragmentList.add(acceptedRecordsFragment);

		mFragmentViewPager = (ViewPager) findViewById(R.id.vp_my_service_records_content);
		mFragmentViewPager.setAdapter(new PageAdapter(getSupportFragmentManager()));
		mFragmentViewPager.addOnPageChangeListener(this);
		// Keeps every page alive off screen, so switching tabs never rebuilds either fragment.
		mFragmentViewPager.setOffscreenPageLimit(mFragmentList.size());

		initTab();

		requestData();
	}

	// 请求志愿服务总时长
	public void requestData() {
		// When offline, no request is sent. The error text is shown and the time row is made
		// INVISIBLE, which hides it but keeps its space in the layout.
		if (!CommonUtils.isConnnected(this)) {
			mTvError.setVisibility(View.VISIBLE);
			findViewById(R.id.ll_my_service_time_layout).setVisibility(View.INVISIBLE);
		} else {
			VolunteerGetMyServiceDurationRequest volunteerGetMyServiceDurationRequest = new VolunteerGetMyServiceDurationRequest();
			sendRequest(volunteerGetMyServiceDurationRequest);
		}
	}

	private void initTab() {
		// Clears the list first so that calling this again does not keep stale tabs. Views already
		// added to mTabLayout are not removed here.
		mTabList.clear();
		for (int i = 0; i < mFragmentList.size(); i++) {
			mTabList.add(addTab(mFragmentList.get(i).getName(), i,
					mFragmentList.size()));
		}
	}

	/**
	 * Builds one tab and adds it to mTabLayout. The tab's text colour and background depend on its
	 * enabled state, and a disabled tab is the selected one. length is the total tab count and
	 * decides which corners are rounded.
	 */
	private View addTab(String text, final int index, int length) {
		final TextView textView = new TextView(this);
		textView.setTextSize(15);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(WidgetStateKit.createColorStateList(getResources()
				.getColor(R.color.white_fafafa), getResources().getColor(
				R.color.white_fafafa), getResources()
				.getColor(R.color.red_d52c27)));

		float radius = UIKit.getDisplaySize(5);

		// The radii array holds x/y pairs for top-left, top-right, bottom-right and bottom-left.
		// The first tab rounds its left corners and starts disabled, so page 0 shows as selected.
		// With a single tab only this branch runs.
		if (index == 0) {
			textView.setBackgroundDrawable(WidgetStateKit.createStateListDrawable(
					new float[] { radius, radius, 0, 0, 0, 0, radius, radius },
					ActivityCompat.getColor(this, android.R.color.transparent),
					ActivityCompat.getColor(this, android.R.color.transparent),
					ActivityCompat.getColor(this, R.color.white_fafafa)));
			textView.setEnabled(false);
		} else if (index == length - 1) {
			textView.setBackgroundDrawable(WidgetStateKit.createStateListDrawable(
					new float[] { 0, 0, radius, radius, radius, radius, 0, 0 },
					ActivityCompat.getColor(this, android.R.color.transparent),
					ActivityCompat.getColor(this, android.R.color.transparent),
					ActivityCompat.getColor(this, R.color.white_fafafa)));
		} else {
			textView.setBackgroundDrawable(WidgetStateKit.createStateListDrawable(
					ActivityCompat.getColor(this, android.R.color.transparent),
					ActivityCompat.getColor(this, android.R.color.transparent),
					ActivityCompat.getColor(this, R.color.white_fafafa)));
		}
		textView.setText(text);
		// Every tab after the first gets a one-unit pink divider added before it, so two tabs get
		// one divider.
		if (index > 0) {
			View line = new View(this);
			line.setBackgroundColor(ActivityCompat.getColor(VolunteerMyServiceRecordsActivity.this,
					R.color.pink_fecfd2));
			mTabLayout.addView(line, new LinearLayout.LayoutParams(UIKit.getDisplaySize(1),
							ViewGroup.LayoutParams.MATCH_PARENT));
		}
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Re-enables every tab and then disables the tapped one. setCurrentItem then
				// triggers onPageSelected, which applies the same state again.
				for (View view : mTabList) {
					view.setEnabled(true);
				}
				textView.setEnabled(false);
				mFragmentViewPager.setCurrentItem(index);
			}
		});

		// Width MATCH_PARENT with weight 1 gives each tab an equal share of the row.
		mTabLayout.addView(textView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, 1));
		return textView;
	}

	@Override
	protected void loadLocalData() {
	}

	class PageAdapter extends FragmentPagerAdapter {
		public PageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragmentList.get(position);
		}

		@Override
		public int getCount() {
			return mFragmentList.size();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		int tabLength = mTabList.size();

		// Disables only the tab at the selected position, which also covers swipes that do not
		// come from a tab tap.
		for (int i = 0; i < tabLength; i++) {
			View v = mTabList.get(i);
			v.setEnabled(position != i);
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void handleMessage(Message msg) {
		// The no-network message bypasses the base handler and is handled entirely here.
		if (MessageWhats.REQUEST_NETKORK_NOT_CONNCATION != msg.what) {
			super.handleMessage(msg);
		}
		switch (msg.what) {
		case MessageWhats.REQUEST_NETKORK_NOT_CONNCATION:
			mTvError.setVisibility(View.VISIBLE);
			findViewById(R.id.ll_my_service_time_layout).setVisibility(View.INVISIBLE);
			break;
		case 1823:
			// The payload is turned into a string and parsed as a long count of milliseconds. Text
			// that is not a number makes parseLong throw.
			mTvTime.setText(formatDuration(Long.parseLong(String.valueOf(msg.obj))));
			break;
		case 63263:
			showMessage(String.valueOf(msg.obj));
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left_img:
			finish();
			break;
		}
	}

	/**
	 * 格式化活动时长
	 * @param duration 毫秒
	 * @return 小时
	 */
	public static String formatDuration(long duration) {
		// 以0.1小时为单位
		int h = (int) (duration / 360000l);
		// h counts tenths of an hour, cut off downward: 5,400,000 ms gives 15, so hh=1, hl=5 and
		// the result is "1.5". 7,200,000 ms gives 20, so hl=0 and the result is "2". Anything
		// under 360,000 ms gives "0".
		int hh = h / 10;
		int hl = h % 10;
		if (hl == 0) {
			return "" + h / 10;
		}
		return hh + "." + hl;
	}
}
