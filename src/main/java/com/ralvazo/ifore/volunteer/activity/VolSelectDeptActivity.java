/*
 * Hosts SelectDeptController. The activity gives the layout, creates the controller in initView
 * and forwards each handled message to it.
 */
package com.ralvazo.ifore.volunteer.activity;

import android.os.Message;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.BaseActivity;
import com.ralvazo.ifore.volunteer.controller.SelectDeptController;

public class VolSelectDeptActivity extends BaseActivity {
	SelectDeptController mController;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_volselect_dept;
	}

	@Override
	protected void initView() {
		mController = new SelectDeptController(this);
	}

	@Override
	protected void loadLocalData() {
		
	}
	
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		mController.handleMessage(msg);
	}
}
