/*
 * Shows the current user's order page in a web view, with a title bar and an error panel that
 * reloads the page when tapped. startMe opens it with an optional tip message, shown after the
 * first reload is requested.
 */
package com.ralvazo.ifore.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.URLUtils;

public class MyOrderActivity extends IforeWebViewActivity implements
		View.OnClickListener {
	static final String EXTRA_MESSAGE="message";
	private String mUrl;

	public static void startMe(Context cxt, String tipMessage) {
		Intent intent = new Intent(cxt, MyOrderActivity.class);
		intent.putExtra(EXTRA_MESSAGE, tipMessage);
		cxt.startActivity(intent);
	}

	@Override
	protected void initView() {
		// Built before super.initView, so any getUrl call made during the base setup returns this
		// URL rather than null.
		mUrl = URLUtils.getMyOrderUrl(CommonUtils.getUId());
		super.initView();

		TextView titleTxt = (TextView) findViewById(R.id.title_bar_center_tv);
		titleTxt.setText(getString(R.string.txt_my_order));
		findViewById(R.id.title_bar_left_img).setOnClickListener(this);
		findViewById(R.id.lilay_error_load).setOnClickListener(this);
		reloadWebView();
		// An absent or empty message shows nothing.
		String message = getIntent().getStringExtra(EXTRA_MESSAGE);
		if(!TextUtils.isEmpty(message)){
			showMessage(message);
		}
	}

	@Override
	protected String getUrl() {
		return mUrl;
	}

	@Override
	protected int getWebViewId() {
		return R.id.wv_view_h5;
	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_view_h5;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lilay_error_load:
			reloadWebView();
			break;
		case R.id.title_bar_left_img:
			onBackPressed();
			break;
		default:
			break;
		}
	}
    @Override
    protected void openMyOrder(String message) {
        reloadWebView();
    }
}
