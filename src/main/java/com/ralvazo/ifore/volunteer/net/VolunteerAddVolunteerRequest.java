/*
 * Registers a volunteer from an ID number, real name and password, check-summing only idNumber,
 * and reports the result code and payload to the request's handler.
 */
package com.ralvazo.ifore.volunteer.net;

import android.os.Message;

import com.ralvazo.ifore.volunteer.bean.root.EmptyResponse;

import java.util.Map;

public class VolunteerAddVolunteerRequest extends VolunteerBaseRequest<EmptyResponse> {

    private final String idNumber;
    private final String trueName;
    private final String password;

    public VolunteerAddVolunteerRequest(String idNumber, String trueName, String password) {
        super(EmptyResponse.class);
        this.idNumber = idNumber;
        this.trueName = trueName;
        this.password = password;
    }

    @Override
    protected String getApiAction() {
        return "addVolunteer.action";
    }

    @Override
    protected void initParams(Map<String, String> params) {
        params.put("trueName", trueName);
        params.put("idNumber", idNumber);
        params.put("password", password);
    }

    @Override
    protected void onResponse(EmptyResponse mResult) {
        // The base class calls onResponse only when the code equals CODE_NORMAL, so arg1 here is
        // always 1 and the object is the whole response.
        Message.obtain(mHandler, 1818, mResult.getCode(), 0, mResult).sendToTarget();
    }

    @Override
    protected void onErrorResponse(int mResultCode, String s) {
        // arg1 holds the failing code, e.g. -65535 when handleError runs, in which case the object
        // s is null.
        Message.obtain(mHandler, 63258, mResultCode, 0, s).sendToTarget();
    }

    @Override
    protected String[] getCheckSumKeys() {
        return new String[] {"idNumber"};
    }
}
