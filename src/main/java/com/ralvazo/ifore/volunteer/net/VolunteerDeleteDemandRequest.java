/*
 * Deletes the demand with the given helpId and reports the result code to the request's handler as
 * message 1827 or 63267.
 */
package com.ralvazo.ifore.volunteer.net;

import android.os.Message;
import android.text.TextUtils;

import com.ralvazo.ifore.volunteer.bean.root.EmptyResponse;

import java.util.Map;

public class VolunteerDeleteDemandRequest extends VolunteerBaseRequest<EmptyResponse>{
    private int helpId;

    public VolunteerDeleteDemandRequest(int helpId) {
        super(EmptyResponse.class);
        this.helpId = helpId;
    }

    @Override
    protected String getApiAction() {
        return "delDemand.action";
    }

    @Override
    protected void onResponse(EmptyResponse mResult) {
        // arg1 is the result code, which is always 1 here because the base class calls onResponse
        // only for that code.
        Message.obtain(mHandler, 1827, mResult.getCode(), 0, mResult).sendToTarget();
    }

    @Override
    protected void onErrorResponse(int mResultCode, String s) {
        // A null or empty message becomes the empty string, so the 63267 object is never null.
        String s1 = TextUtils.isEmpty(s)? "" : s;
        Message.obtain(mHandler, 63267, mResultCode, 0, s1).sendToTarget();
    }

    @Override
    protected String[] getCheckSumKeys() {
        return new String[]{"ralvazoSessionId"};
    }

    @Override
    protected void initParams(Map params) {
        params.put("helpId", String.valueOf(helpId));
    }
}
