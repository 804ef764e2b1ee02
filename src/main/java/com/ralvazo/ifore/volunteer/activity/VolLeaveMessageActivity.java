/*
 * Hosts LeaveMessageController. The activity supplies the layout, creates the controller in
 * initView and passes each handled message to it.
 */
package com.ralvazo.ifore.volunteer.activity;

import android.os.Message;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.BaseActivity;
import com.ralvazo.ifore.volunteer.controller.LeaveMessageController;

public class VolLeaveMessageActivity extends BaseActivity {
	private LeaveMessageController mController;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_vol_leave_message;
	}

	@Override
	protected void initView() {
		mController = new LeaveMessageController(this);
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
