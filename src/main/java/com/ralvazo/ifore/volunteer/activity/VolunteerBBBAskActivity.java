/*
 * Question-posting screen run by BBBAskController, which receives every handled message and every
 * activity result.
 */
package com.ralvazo.ifore.volunteer.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.BaseActivity;
import com.ralvazo.ifore.view.actionbar.TwoButtonBar;
import com.ralvazo.ifore.volunteer.controller.BBBAskController;

/**
 * 帮帮吧我要提问
 */
public class VolunteerBBBAskActivity extends BaseActivity {

	@Override
	protected int getContentLayout() {
		return R.layout.activity_volunteer_bbb_ask;
	}

	BBBAskController controller;

	@Override
	protected void initView() {
		controller = new BBBAskController(this);
		// Defaults to cancel, so the caller sees no post unless the result is replaced later.
		setResult(RESULT_CANCELED);
	}

	@Override
	protected void loadLocalData() {
	}

	@Override
	protected View createActionBar() {
		TwoButtonBar twoButtonBar = new TwoButtonBar(this);
		twoButtonBar.initBackBar("我要提问");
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
		 // Forwards each result so the controller can act on activities launched from this screen.
		 controller.onActivityResult(requestCode, resultCode, data);
	}
}
