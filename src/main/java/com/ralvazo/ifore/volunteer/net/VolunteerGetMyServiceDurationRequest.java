/*
 * Asks myServiceDuration.action for the current user's total service duration, with no parameters
 * of its own and ralvazoSessionId as the checksum key. Success posts message 1823 carrying only
 * the duration value, and failure posts 63263 with the error text.
 */
package com.ralvazo.ifore.volunteer.net;

import android.os.Message;

import com.ralvazo.ifore.volunteer.bean.VolunteerGetMyServiceDurationResponse;

import java.util.Map;

/**
 * 获取服务时长
 *
 */
public class VolunteerGetMyServiceDurationRequest extends VolunteerBaseRequest<VolunteerGetMyServiceDurationResponse> {

    public VolunteerGetMyServiceDurationRequest() {
        super(VolunteerGetMyServiceDurationResponse.class);
    }

    @Override
    protected String getApiAction() {
        return "myServiceDuration.action";
    }

    @Override
    protected void onResponse(VolunteerGetMyServiceDurationResponse mResult) {
        // Drills through getResult().getData() to getDuration(), so obj is the duration alone
        // rather than the data object.
        Message.obtain(mHandler, 1823,mResult.getCode(),0,mResult.getResult().getData().getDuration()).sendToTarget();
    }

    @Override
    protected void onErrorResponse(int mResultCode, String errorMsg) {
        // errorMsg is forwarded without a default, so obj may be null here.
        Message.obtain(mHandler, 63263, mResultCode, 0, errorMsg).sendToTarget();
    }

    @Override
    protected String[] getCheckSumKeys() {
        return new String[]{"ralvazoSessionId"};
    }

    /**
     * No fields to send, so this adds nothing to params.
     */
    @Override
    protected void initParams(Map params) {

    }
}
