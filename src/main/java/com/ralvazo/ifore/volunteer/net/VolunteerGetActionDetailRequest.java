/*
 * Loads the detail of one activity from activityDetail.action, keyed by the actId given to the
 * constructor and checksummed on ralvazoSessionId. Success posts message 1825 with the response's
 * data object, and failure posts 63265 with the error text.
 */
package com.ralvazo.ifore.volunteer.net;

import android.os.Message;
import android.text.TextUtils;

import com.ralvazo.ifore.volunteer.bean.VolunteerActivityDetailResponse;

import java.util.Map;

public class VolunteerGetActionDetailRequest extends VolunteerBaseRequest<VolunteerActivityDetailResponse> {
    private int actId;

    public VolunteerGetActionDetailRequest(int actId) {
        super(VolunteerActivityDetailResponse.class);
        this.actId = actId;
    }

    @Override
    protected String getApiAction() {
        return "activityDetail.action";
    }

    @Override
    protected String[] getCheckSumKeys() {
        return new String[]{"ralvazoSessionId"};
    }

    @Override
    protected void initParams(Map<String, String> params) {
        params.put("actId",String.valueOf(actId));
    }

    @Override
    protected void onResponse(VolunteerActivityDetailResponse mResult) {
        // arg1 carries the response code, arg2 is always 0, and obj is the data from getResult().
        Message.obtain(mHandler, 1825,mResult.getCode(),0,mResult.getResult().getData()).sendToTarget();
    }

    @Override
    protected void onErrorResponse(int mResultCode, String errorMsg) {
        // Null or empty text is normalised to "", so obj is always a String.
        if(TextUtils.isEmpty(errorMsg))
            errorMsg="";
        Message.obtain(mHandler,63265,mResultCode,0,errorMsg).sendToTarget();
    }
}
