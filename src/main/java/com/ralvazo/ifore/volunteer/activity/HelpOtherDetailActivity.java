/*
 * Opens the detail screen for one help entry and hands all work to HelpOtherDetailController. The
 * controller is built from three Intent extras and receives every message the activity handles.
 */
package com.ralvazo.ifore.volunteer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.BaseActivity;
import com.ralvazo.ifore.volunteer.controller.HelpOtherDetailController;

/**
 * 帮助信息详情Activity
 */
public class HelpOtherDetailActivity extends BaseActivity {

	public static final String EXTRA_IS_TEAM = "isTeam";
	private HelpOtherDetailController mConlltroller;
	
	/**
	 * Starts the screen for a result under request code 4110; the three arguments become the
	 * extras that initView reads back.
	 */
	public static void startMe(Activity activity, long helpId,
			boolean isTeam ,boolean zhipai) {
		Intent intent = new Intent(activity, HelpOtherDetailActivity.class);
		intent.putExtra("helpId", helpId);
		intent.putExtra(EXTRA_IS_TEAM, isTeam);
		intent.putExtra("zhipai", zhipai);
		activity.startActivityForResult(intent, 4110);
	}
	
	@Override
	protected int getContentLayout() {
		return R.layout.activity_help_other_detail;
	}

	@Override
	protected void initView() {
		// Missing extras fall back to an id of 0 and false flags.
		mConlltroller = new HelpOtherDetailController(this, getIntent().getLongExtra("helpId", 0), getIntent().getBooleanExtra(EXTRA_IS_TEAM, false) ,getIntent().getBooleanExtra("zhipai", false));
	}

	@Override
	protected void loadLocalData() { }
	
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		mConlltroller.handleMessage(msg);
	}

}
