/*
 * Loads one page of the message list and posts the messages to the handler. Replies without a
 * result body are routed to onErrorResponse, so success and failure each reach the handler as one
 * message kind.
 */
package com.ralvazo.ifore.volunteer.net;

import com.ralvazo.ifore.volunteer.bean.root.MessageResponse;

import java.util.Map;

// 消息列表
public class VolunteerViewMessageRequest extends VolunteerBaseRequest<MessageResponse> {

	private int mPageIndex, mPageSize;

	public VolunteerViewMessageRequest(int pageIndex, int pageSize) {
		super(MessageResponse.class);
		mPageIndex = pageIndex;
		mPageSize = pageSize;
	}

	@Override
	protected String getApiAction() {
		return "messageList.action";
	}

	@Override
	protected void initParams(Map<String, String> params) {
		// The page index is sent under the page-number key, so its base, 0 or 1, is whatever the
		// caller passes.
		params.put(KEY_PAGE_NO, String.valueOf(mPageIndex));
		params.put(KEY_PAGE_SIZE, String.valueOf(mPageSize));
	}

	@Override
	protected void onResponse(MessageResponse mResult) {
		if (mResult.getResult() == null) {
			onErrorResponse(mResult.getCode(), mResult.getMessage());
		} else {
			mHandler.obtainMessage(1795,
					mResult.getResult().getMessages()).sendToTarget();
		}
	}

	@Override
	protected void onErrorResponse(int mResultCode, String message) {
		mHandler.obtainMessage(63235, mResultCode, 0,
				message == null ? "操作失败" : message).sendToTarget();
	}

	@Override
	protected String[] getCheckSumKeys() {
		return new String[] { "ralvazoSessionId" };
	}
}
