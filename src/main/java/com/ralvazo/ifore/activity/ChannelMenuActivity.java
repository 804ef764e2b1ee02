/*
 * Switches between a channel fragment and a subscription fragment, both found by id in the layout,
 * using two tab buttons. The active tab is shown, the other is hidden, and the active tab's button
 * is disabled. Each switch logs an analytics event.
 */
package com.ralvazo.ifore.activity;

import android.view.View;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.fragment.ChannelFragment;
import com.ralvazo.ifore.fragment.MenuSubscribeFragment;
import com.ralvazo.ifore.utils.DataCountUtils;

public class ChannelMenuActivity extends BaseActivity implements View.OnClickListener {
	public static final String EXTRA_SHOW_CHANNEL = "showchannel";
	public static final String EXTRA_SELECT = "select";

	public static final int RESULT_SELECT_CHANNEL = 0x1000;

	private View mBtnChannel;

	private View mBtnSub;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_channel_menu;
	}

	@Override
	protected void initView() {
		mBtnChannel = findViewById(R.id.btn_channel);
		mBtnSub = findViewById(R.id.btn_sub);

		findViewById(R.id.iv_close).setOnClickListener(this);
		mBtnChannel.setOnClickListener(this);
		mBtnSub.setOnClickListener(this);

		showChannel();
		
		// Defaults the result to RESULT_CANCELED, so a caller sees a cancel unless a different
		// result is set before finishing.
		setResult(RESULT_CANCELED);
	}

	@Override
	protected void loadLocalData() {
	}

	ChannelFragment getChannelFragment() {
		return (ChannelFragment) getSupportFragmentManager().findFragmentById(R.id.fm_channel);
	}

	MenuSubscribeFragment getSubFragment() {
		return (MenuSubscribeFragment) getSupportFragmentManager().findFragmentById(R.id.fm_sub);
	}

	/**
	 * Also called from initView, so opening the screen counts one ClickCategory event. Disabling
	 * the clicked button stops the visible tab from being selected again.
	 */
	public void showChannel() {
	    DataCountUtils.countEevent(this, DataCountUtils.Type.ClickCategory);
		mBtnChannel.setEnabled(false);
		mBtnSub.setEnabled(true);

		getSupportFragmentManager().beginTransaction().show(getChannelFragment()).hide(getSubFragment()).commit();
	}

	public void showSub() {
	    DataCountUtils.countEevent(this, DataCountUtils.Type.ClickSubscribe);
		mBtnChannel.setEnabled(true);
		mBtnSub.setEnabled(false);

		getSupportFragmentManager().beginTransaction().show(getSubFragment()).hide(getChannelFragment()).commit();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.iv_close == id) {
			finish();
		} else if (R.id.btn_channel == id) {
			showChannel();
		} else if (R.id.btn_sub == id) {
			showSub();
		}
	}
}
