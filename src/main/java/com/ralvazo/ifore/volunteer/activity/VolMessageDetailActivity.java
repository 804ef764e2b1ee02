/*
 * Shows one message whose id arrives as a long extra. MessageDetailController, built from that id,
 * receives every handled message.
 */
package com.ralvazo.ifore.volunteer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.BaseActivity;
import com.ralvazo.ifore.volunteer.controller.MessageDetailController;

public class VolMessageDetailActivity extends BaseActivity {
	
	private MessageDetailController mController;
	static final String EXTRA_MESSAGE_ID = "messageId";
	
	/**
	 * Uses plain startActivity, so this screen returns no result.
	 */
	public static void startMe(Context context, long messageId) {
		Intent intent = new Intent(context, VolMessageDetailActivity.class);
		intent.putExtra(EXTRA_MESSAGE_ID, messageId);
		context.startActivity(intent);
	}
	
	@Override
	protected int getContentLayout() {
		return R.layout.activity_vol_message_detail;
	}

	@Override
	protected void initView() {
		// A missing extra yields id 0.
		mController = new MessageDetailController(this, getIntent().getLongExtra(EXTRA_MESSAGE_ID, 0));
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
