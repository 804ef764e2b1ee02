/*
 * Fetches the detail of one help demand by its id and posts it to the handler. On failure it posts
 * a text, which falls back to a fixed string when the server gives none.
 */
package com.ralvazo.ifore.volunteer.net;

import com.ralvazo.ifore.volunteer.bean.root.VolunteerReqDetailResponse;

import java.util.Map;

// 请求详情
public class VolunteerViewReqDetailRequest extends VolunteerBaseRequest<VolunteerReqDetailResponse> {
	private long helpId;

	public VolunteerViewReqDetailRequest(long helpId) {
		super(VolunteerReqDetailResponse.class);
		this.helpId = helpId;
	}

	@Override
	protected String getApiAction() {
		return "demandDetail.action";
	}

	@Override
	protected void initParams(Map<String, String> params) {
		params.put(KEY_HELP_ID, String.valueOf(helpId));
	}

	@Override
	protected void onResponse(VolunteerReqDetailResponse result) {
		// Only the detail object is posted; the response code is not passed on.
		mHandler.obtainMessage(1802, result.getDetail())
				.sendToTarget();
	}

	@Override
	protected void onErrorResponse(int mResultCode, String message) {
		mHandler.obtainMessage(63242,
				message == null ? "加载失败" : message).sendToTarget();
	}

	@Override
	protected String[] getCheckSumKeys() {
		return new String[] { "ralvazoSessionId" };
	}
}
