/*
 * Receives WeChat payment results. The launching intent and any later one are passed to WechatPay
 * with this activity as the event handler. A response closes the activity and is forwarded to
 * WechatPay.
 */
package com.ralvazo.ifore.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralvazo.ifore.pay.Wechat.WechatPay;
import com.ralvazo.ifore.utils.Logger;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WechatPay.getInstance(this).handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		WechatPay.getInstance(this).handleIntent(intent, this);
		Logger.d("WXPayEntryActivity", "onNewIntent");
	}

	@Override
	public void onReq(BaseReq baseReq) {

	}

	@Override
	public void onResp(BaseResp baseResp) {
		// finish only schedules the activity to close, so the forwarding call below still runs.
		finish();
		WechatPay.getInstance(this).onResp(baseResp);
	}
}
