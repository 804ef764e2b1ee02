package com.ralvazo.ifore.net.user;

import android.os.Message;

import com.ralvazo.ifore.bean.rootbean.CheckInvitationBarcodeBean;

import java.util.Map;

/**
 * Asks the server what a scanned QR code stands for; 270 carries the CheckInvitationResult (type
 * and qrresult), a failure gives 61710 with the server's message in obj.
 */
public class CheckInvitationBarcodeRequest extends UserSystemRequest<CheckInvitationBarcodeBean> {
	private String mBarcode;

	public CheckInvitationBarcodeRequest(String barcode) {
		super(CheckInvitationBarcodeBean.class);
		mBarcode = barcode;
	}

	@Override
	protected void onResponse(CheckInvitationBarcodeBean resultBean) {
		super.onResponse(resultBean);
		Message msg = Message.obtain(mHandler);
		msg.what = 270;
		msg.obj = resultBean.getResult();
		msg.sendToTarget();
	}

	@Override
	protected void onError(int code, String msg) {
		Message message = Message.obtain(mHandler);
		message.what = 61710;
		message.obj = msg;
		message.sendToTarget();
	}

	@Override
	protected String getApiUrl() {
		return URL_CHECK_BARCODE;
	}

	@Override
	protected void initParams(Map<String, String> params) {
		super.initParams(params);
		params.put(BARCODE, mBarcode);
	}

	@Override
	protected String[] getTokenKeys() {
		return new String[] { BARCODE };
	}

}
