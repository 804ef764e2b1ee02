/*
 * Accepts the help demand with the given helpId, sending a contact name and phone through the
 * shared base request flow, and reports the outcome to the request's handler.
 */
package com.ralvazo.ifore.volunteer.net;

import android.text.TextUtils;

import com.ralvazo.ifore.volunteer.bean.root.EmptyResponse;

import java.util.Map;

public class VolunteerAccpetOrderRequest extends VolunteerBaseRequest<EmptyResponse> {

    private long helpId;
    private String linkman;
    private String phone;

    public VolunteerAccpetOrderRequest(long helpId, String linkman, String phone) {
        super(EmptyResponse.class);
        this.helpId = helpId;
        this.linkman = linkman;
        this.phone = phone;
    }

    @Override
    protected String getApiAction() {
        return "receiveDemand.action";
    }

    @Override
    protected void initParams(Map<String, String> params) {
        params.put("helpId", String.valueOf(helpId));
        params.put("linkman", linkman);
        params.put("phone", phone);
    }

    @Override
    protected void onResponse(EmptyResponse mResult) {
        // Success sends the accepted helpId boxed as a Long in message 1801; the response body is
        // not used.
        mHandler.obtainMessage(1801, Long.valueOf(helpId)).sendToTarget();
    }

    @Override
    protected void onErrorResponse(int mResultCode, String s) {
        // A null or empty server message is replaced by a fixed failure text, so the 63241 object
        // is never empty.
        mHandler.obtainMessage(63241, TextUtils.isEmpty(s) ? "接单失败，请重试" : s ).sendToTarget();
    }

    @Override
    protected String[] getCheckSumKeys() {
        return new String[] {"ralvazoSessionId"};
    }
}
