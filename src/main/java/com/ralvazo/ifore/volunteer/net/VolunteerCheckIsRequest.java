/*
 * Checks volunteer status with no parameters of its own and sends the integer isVolunteer value
 * from the response as message 1814.
 */
package com.ralvazo.ifore.volunteer.net;

import com.ralvazo.ifore.volunteer.bean.root.IsVolunteerResponse;

import java.util.Map;

public class VolunteerCheckIsRequest extends VolunteerBaseRequest<IsVolunteerResponse> {
    public VolunteerCheckIsRequest() {
        super(IsVolunteerResponse.class);
    }

    @Override
    protected String getApiAction() {
        return "isVolunteer.action";
    }

    @Override
    protected void initParams(Map params) {

    }

    @Override
    protected void onResponse(IsVolunteerResponse mResult) {
        mHandler.obtainMessage(1814, Integer.valueOf(mResult.getIsVolunteer())).sendToTarget();
    }

    @Override
    protected void onErrorResponse(int mResultCode, String s) {
        // The server message is forwarded as is, so the 63254 object is null when the base
        // handleError path runs.
        mHandler.obtainMessage(63254, s).sendToTarget();
    }

    @Override
    protected String[] getCheckSumKeys() {
        return new String[] {"ralvazoSessionId"};
    }
}
