/*
 * Checks a volunteer's id number and true name with the server and posts the result to the
 * handler, with the code in arg1. Errors carry a text that falls back to a fixed string when null.
 */
package com.ralvazo.ifore.volunteer.net;

import android.os.Message;

import com.ralvazo.ifore.volunteer.bean.VolunteerValidateResponse;

import java.util.Map;

/**
 * Notes  志愿者身份验证
 */
public class VolunteerValidateRequest extends VolunteerBaseRequest<VolunteerValidateResponse> {
    private final String idNumber;
    private final String trueName;

    public VolunteerValidateRequest(String idNumber, String trueName) {
        super(VolunteerValidateResponse.class);
         this.idNumber = idNumber;
         this.trueName = trueName;
    }

    @Override
    protected String getApiAction() {
        return "volunteerValidate.action";
    }

    @Override
    protected void onResponse(VolunteerValidateResponse mResult) {
        // The whole response is posted, so the handler reads the validation outcome from it.
        Message.obtain(mHandler, 1817, mResult.getCode(), 0, mResult).sendToTarget();
    }

    @Override
    protected void onErrorResponse(int mResultCode, String message) {
        if(message == null) message = "请求错误";
        Message.obtain(mHandler, 63257, mResultCode, 0, message).sendToTarget();
    }

    @Override
    protected String[] getCheckSumKeys() {
        return new String[]{
                KEY_ID_NUMBER,
        };
    }

    @Override
    protected void initParams(Map params) {
        params.put(KEY_ID_NUMBER, idNumber);
        params.put(KEY_TRUENAME, trueName);
    }
}
