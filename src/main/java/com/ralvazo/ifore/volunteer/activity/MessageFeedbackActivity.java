/*
 * Feedback screen whose behaviour lives in MsgFeedBackController; the activity only supplies the
 * layout and forwards handled messages to the controller.
 */
package com.ralvazo.ifore.volunteer.activity;

import android.os.Message;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.BaseActivity;
import com.ralvazo.ifore.volunteer.controller.MsgFeedBackController;

public class MessageFeedbackActivity extends BaseActivity {
	private MsgFeedBackController mController;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_message_feedback;
	}

	@Override
	protected void initView() {
		mController = new MsgFeedBackController(this);
	}

	@Override
	protected void loadLocalData() {
		
	}
	
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Skips forwarding while the controller is still null.
		if (mController != null) {
			mController.handleMessage(msg);
		}
	}
}
