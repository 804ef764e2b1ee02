/*
 * List screen driven by BBBController. The activity builds the action bar and forwards handled
 * messages and activity results to the controller; loadLocalData does nothing here.
 */
package com.ralvazo.ifore.volunteer.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.BaseActivity;
import com.ralvazo.ifore.view.actionbar.TwoButtonBar;
import com.ralvazo.ifore.volunteer.controller.BBBController;

/**
 * 志愿帮通知列表（大帮帮）
 */
public class VolunteerBBBActivty extends BaseActivity {

	private BBBController mController;
	

	@Override
	protected int getContentLayout() {
		return R.layout.activty_volunteer_bbb;
	}

	@Override
	protected void initView() {
		mController = new BBBController(this);
	}

	@Override
	protected void loadLocalData() {	}
	
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		mController.handleMessage(msg);
	}
	
	@Override
	protected View createActionBar() {
		TwoButtonBar twoButtonBar = new TwoButtonBar(this);
		twoButtonBar.initBackBar(getString(R.string.volunteer_title_bbb));
		
		// The right-hand filter icon calls the controller's showShaixuan with the tapped view. The
		// null check skips the call if the controller does not exist yet.
		twoButtonBar.setRightIcon(R.drawable.icon_volunteer_filter, new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				if (mController != null) {
					mController.showShaixuan(v);
				}
			}
		});
		return twoButtonBar;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 mController.onActivityResult(requestCode, resultCode, data);
	}
}
