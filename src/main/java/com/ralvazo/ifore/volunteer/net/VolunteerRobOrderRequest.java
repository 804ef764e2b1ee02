/*
 * Claims a help demand for the current user by sending its id, type, contact name and phone.
 * Success posts the demand id back so the handler can tell which order was taken; failure posts a
 * text.
 */
package com.ralvazo.ifore.volunteer.net;

import android.text.TextUtils;

import com.ralvazo.ifore.volunteer.bean.root.EmptyResponse;

import java.util.Map;

// 抢单
public class VolunteerRobOrderRequest extends VolunteerBaseRequest<EmptyResponse> {
	private long hlepId;
	private int type;
	private String linkman, phone;

	public VolunteerRobOrderRequest(long hlepId, int type, String linkman, String phone) {
		super(EmptyResponse.class);
		this.hlepId = hlepId;
		this.type = type;
		this.linkman = linkman;
		this.phone = phone;
	}

	@Override
	protected String getApiAction() {
		return "orderDemand.action";
	}

	@Override
	protected void initParams(Map<String, String> params) {
		params.put(KEY_HELP_ID, String.valueOf(hlepId));
		params.put(KEY_TYPE, String.valueOf(type));
		params.put(KEY_LINK_MAN, linkman);
		params.put(KEY_PHONE, phone);
	}

	@Override
	protected void onResponse(EmptyResponse mResult) {
		// The id is boxed as a Long because a Message carries objects in obj.
		mHandler.obtainMessage(1800, Long.valueOf(hlepId)).sendToTarget();
	}

	@Override
	protected void onErrorResponse(int mResultCode, String message) {
		// TextUtils.isEmpty also catches an empty string, so both null and "" fall back to the
		// fixed retry text.
		mHandler.obtainMessage(63240,
				TextUtils.isEmpty(message) ? "抢单失败，请重试" : message).sendToTarget();
	}

	@Override
	protected String[] getCheckSumKeys() {
		return new String[] { "ralvazoSessionId" };
	}

}
