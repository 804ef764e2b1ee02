/*
 * Shows a two-page guide in a ViewPager as a splash screen and then opens HomeActivity. onCreate
 * builds the pages and adapter first. initData then reads the "isFirstIn" flag from the first_pref
 * preferences, stores false, and posts a delayed GO_HOME message. mHandler starts HomeActivity and
 * finishes this activity when that message arrives. The start button on the second page can leave
 * earlier through startbutton, and onPause drops the queued message once the activity is
 * finishing, so it cannot start HomeActivity a second time.
 */
package com.ralvazo.ifore.startpage;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.avos.avoscloud.LogUtil;
import com.ralvazo.ifore.R;
import com.ralvazo.ifore.home.HomeActivity;
import com.ralvazo.ifore.home.IForeActivity;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class FirstPageActivity extends IForeActivity{

	private ViewPager mViewPager;
	private CirclePageIndicator mIndicator;
	private ImageView mPage0;
	private ImageView mPage1;
	private ImageView mPage2;
	private ImageView mPage3;
	private ImageView mPage4;
	private ImageView mPage5;

	private List<View> viewlists;

	private ImageView imageViews;
	
	boolean isFirstIn = false;

	/**
	 * Message codes for mHandler; handleMessage acts only on GO_HOME, and any other code just
	 * falls through to the base Handler.
	 */
	private static final int GO_HOME = 1000;
	private static final int GO_GUIDE = 1001;

	// 延迟2秒
	private static final long SPLASH_DELAY_MILLIS = 2000;

	/**
	 * Preferences file shared by initData and setGuided; the only key read or written in it is
	 * "isFirstIn".
	 */
	private static final String SHAREDPREFERENCES_NAME = "first_pref";

	private SharedPreferences preferences;

	/**
	 * A Handler built without a Looper argument binds to the creating thread's looper, here the
	 * main thread, so the delayed message is handled on the UI thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GO_HOME:
				Intent intent = new Intent();
				intent.setClass(FirstPageActivity.this, HomeActivity.class);
				startActivity(intent);
				// Finishing removes the splash from the back stack, so Back from HomeActivity does
				// not return here.
				FirstPageActivity.this.finish();
				break;
			}
			super.handleMessage(msg);
		}

	};

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_firstpage);
		// viewInit must run before initData, because initData binds the indicator to mViewPager,
		// which is only assigned in viewInit.
		viewInit();;
		initData();
	}
	
	public void viewInit() {
		this.mViewPager = (ViewPager) findViewById(R.id.firstpage_viewPager);
		LayoutInflater mLi = LayoutInflater.from(this);
		View view1 = mLi.inflate(R.layout.guidpage_one, null);
		View view2 = mLi.inflate(R.layout.guidpage_two, null);
		// 每个页面的view数据

		viewlists = new ArrayList<View>();
		 viewlists.add(view1);
		 viewlists.add(view2);
		
		 // The adapter gets the same viewlists list that MyOnPageChangeListener indexes by page
		 // position, so position 1 maps to view2.
		 FirstpageAdapter adapter = new FirstpageAdapter();
		 adapter.setViews(viewlists);
		 this.mViewPager.setAdapter(adapter);
		} 
	
	public void initData() {

		preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);

		// 取得相应的值，如果没有该值，说明还未写入，用true作为默认值
		isFirstIn = preferences.getBoolean("isFirstIn", true);
		
		// 第一次运行时显示引导页指示点，两种情况都在延迟后跳转到主界面
		if (!isFirstIn) {
			LogUtil.log.d("FirstPageActivity'","!isFirstIn"+ isFirstIn);
			setGuided();
			// 2秒后跳转到HomeActivity
			mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);

		} else {
			// 显示引导页指示点
			mIndicator = (CirclePageIndicator) findViewById(R.id.fistpage_indicator);
			mIndicator.setViewPager(mViewPager);
			LogUtil.log.d("FirstPageActivity'","isFirstIn"+ isFirstIn);
			// setGuided runs in both branches, so after the first launch getBoolean returns false
			// and this branch is taken only while the stored flag is missing or true.
			setGuided();
			// 2秒后跳转到HomeActivity
			mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);

		}

	}

	/**
	 * <p>Title: MyOnPageChangeListener</p>
	 * <p>Description: 翻到最后一页时为开始按钮设置点击事件</p>
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

	/**
	 * 滑动后的监听
	 */
	@Override
	public void onPageSelected(int position) {
		switch (position) {
		case 1:
			
			// Only the second and last page, at position 1, holds firstpage_start_bt; its click
			// listener is attached when onPageSelected reports that position.
			Button bt = (Button) viewlists.get(position).findViewById(R.id.firstpage_start_bt);
			bt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 引导页最后一页的开始按钮点击事件
					startbutton(v);
				}
			});
			break;
		default:
			break;
		}


	}

	/**
	 * 滑动中的监听
	 */
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * 滑动状态改变
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	}
	
	private void setGuided() {
		// commit writes the flag synchronously before returning, so the value is stored before the
		// delayed switch to HomeActivity.
		SharedPreferences.Editor editor = preferences.edit();

		// 存入数据
		editor.putBoolean("isFirstIn", false);

		// 提交修改
		editor.commit();

	}
	
	@Override
	protected void onResume() {
		Log.i(TAG, "----------onResume.");
		super.onResume();
		//注册极光统计：
		JPushInterface.onResume(this);
		//日报或者夜报判断:
		coverUtils.dayOrNight();
		//切换动画：
		this.overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
	}
	
	@Override
	protected void onPause() {
		Log.i(TAG, "----------onPause.");
		super.onPause();
		//取消极光统计：
		JPushInterface.onPause(this);
		//Activity结束时切回日报:
		if(this.isFinishing()){
			coverUtils.day();
			mHandler.removeMessages(GO_HOME);
		}
		/** 切换动画 **/
		this.overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
	}
	
	/**
	 * Leaves the guide early; the GO_HOME message queued in initData is removed in onPause once
	 * the activity is finishing.
	 */
	public void startbutton(View v){
		Intent intent = new Intent();
		intent.setClass(FirstPageActivity.this, HomeActivity.class);
		startActivity(intent);
	FirstPageActivity.this.finish();
	}
}
