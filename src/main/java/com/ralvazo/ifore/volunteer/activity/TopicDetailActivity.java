/*
 * Shows one topic whose String id comes from the EXTRA_TOPIC_ID extra. TopicDetailController,
 * built in initView, does the work, and the activity forwards both handled messages and activity
 * results to it. The result starts as RESULT_CANCELED, so the caller sees a cancel unless it is
 * replaced later.
 */
package com.ralvazo.ifore.volunteer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.BaseActivity;
import com.ralvazo.ifore.view.actionbar.TwoButtonBar;
import com.ralvazo.ifore.volunteer.controller.TopicDetailController;

/**
 * 帮帮吧主题详情
 */
public class TopicDetailActivity extends BaseActivity {

	public static final String EXTRA_TOPIC_ID = "topicid";
	public static final String EXTRA_TOPIC_HAS_BEST = "hasbest";
	TopicDetailController controller;
	
	/**
	 * Starts for a result under the caller's own request code, so the caller can tell this
	 * screen's result apart.
	 */
	public static void startMe(Activity activity, String topicId, int requestCode) {
		Intent intent = new Intent(activity, TopicDetailActivity.class);
		intent.putExtra(EXTRA_TOPIC_ID, topicId);
		activity.startActivityForResult(intent, requestCode);
	}
	
	@Override
	protected int getContentLayout() {
		return R.layout.activity_topic_detail;
	}

	@Override
	protected void initView() {
		controller = new TopicDetailController(this,getIntent().getStringExtra(EXTRA_TOPIC_ID));
		setResult(RESULT_CANCELED);
	}

	@Override
	protected void loadLocalData() {	
		 
	}
	
	
	@Override
	protected View createActionBar() {
		TwoButtonBar twoButtonBar = new TwoButtonBar(this);
		twoButtonBar.initBackBar("提问详情");
		return twoButtonBar;
	}
	
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		controller.handleMessage(msg);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 // The controller sees activity results only through this call.
		 controller.onActivityResult(requestCode, resultCode, data);
	}
}
