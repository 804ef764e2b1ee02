/*
 * Unbinds the volunteer identity by sending the password and id number. Both callbacks use
 * Message.obtain with the code in arg1: success carries the whole response, and failure carries
 * the text.
 */
package com.ralvazo.ifore.volunteer.net;

import android.os.Message;

import com.ralvazo.ifore.volunteer.bean.UnbindVolunteerResponse;

import java.util.Map;

/**
 * Notes 注销
 *
 */
public class VolunteerUnbindVolunteerRequest extends VolunteerBaseRequest<UnbindVolunteerResponse> {
    private String password;
    private String idNumber;

    /**
     * @param password  密码
     * @param  idNumber 证件/身份证
     */
    public VolunteerUnbindVolunteerRequest(String password, String idNumber) {
        super(UnbindVolunteerResponse.class);
        this.password = password;
        this.idNumber = idNumber;
    }

    @Override
    protected String getApiAction() {
        return "unbindVolunteer.action";
    }

    @Override
    protected void initParams(Map<String, String> params) {
        params.put(KEY_PASSWORD, password);
        params.put(KEY_ID_NUMBER, idNumber);
    }

    @Override
    protected void onResponse(UnbindVolunteerResponse mResult) {
        Message.obtain(mHandler, 1819, mResult.getCode(), 0, mResult).sendToTarget();
    }

    @Override
    protected void onErrorResponse(int mResultCode, String message) {
        // There is no fallback text here, so the handler may receive a null text.
        Message.obtain(mHandler, 63259, mResultCode, 0, message).sendToTarget();
    }

    @Override
    protected String[] getCheckSumKeys() {
        // Only the id number key is listed; no session key is included.
        return new String[]{KEY_ID_NUMBER};
    }
}
