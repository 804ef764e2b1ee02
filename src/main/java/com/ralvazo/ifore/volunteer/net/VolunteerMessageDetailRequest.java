/*
 * Fetches one message by its id and posts the message data to the handler. A response whose result
 * is null is treated as a failure and sent through onErrorResponse, so the handler sees the same
 * error message kind for both cases.
 */
package com.ralvazo.ifore.volunteer.net;

import com.ralvazo.ifore.volunteer.bean.root.MsgDetailResponse;

import java.util.Map;

// 消息详情
public class VolunteerMessageDetailRequest extends VolunteerBaseRequest<MsgDetailResponse> {

	private long mMessageId;

	public VolunteerMessageDetailRequest(long messageId) {
		super(MsgDetailResponse.class);
		this.mMessageId = messageId;
	}

	@Override
	protected String getApiAction() {
		return "messageDetail.action";
	}

	@Override
	protected void initParams(Map<String, String> params) {
		params.put(KEY_MESSAGE_ID, String.valueOf(mMessageId));
	}

	@Override
	protected void onResponse(MsgDetailResponse mResult) {
		// A server reply without a result body counts as failure, and its own code and message are
		// reused.
		if (mResult.getResult() == null) {
			onErrorResponse(mResult.getCode(), mResult.getMessage());
		} else {
			mHandler.obtainMessage(1796,
					mResult.getResult().getData()).sendToTarget();
		}
	}

	@Override
	protected void onErrorResponse(int mResultCode, String message) {
		// The result code goes in arg1, and a null text is replaced with a fixed fallback.
		mHandler.obtainMessage(63236, mResultCode, 0,
				message == null ? "操作失败" : message).sendToTarget();
	}

	@Override
	protected String[] getCheckSumKeys() {
		return new String[] { KEY_MESSAGE_ID };
	}

}
