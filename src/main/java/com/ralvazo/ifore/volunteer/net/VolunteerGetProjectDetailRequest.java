/*
 * Loads the detail of one project from projectDetail.action, keyed by a projectId string and
 * checksummed on ralvazoSessionId. Success posts message 1821 with the response's data object, and
 * failure posts 63261 with the error text or a default.
 */
package com.ralvazo.ifore.volunteer.net;

import android.os.Message;
import android.text.TextUtils;

import com.ralvazo.ifore.volunteer.bean.VolunteerProjectDetailResponse;

import java.util.Map;

public class VolunteerGetProjectDetailRequest extends VolunteerBaseRequest<VolunteerProjectDetailResponse> {

    private String projectId;

    public VolunteerGetProjectDetailRequest(String projectId) {
        super(VolunteerProjectDetailResponse.class);
        this.projectId = projectId;
    }

    @Override
    protected String getApiAction() {
        return "projectDetail.action";
    }



    @Override
    protected void onResponse(VolunteerProjectDetailResponse mResult) {
        Message.obtain(mHandler, 1821,mResult.getCode(),0 , mResult.getResult().getData()).sendToTarget();
    }

    @Override
    protected void onErrorResponse(int mResultCode, String errorMsg) {
        // TextUtils.isEmpty catches both null and "", so either one is replaced by "请求错误".
        if(TextUtils.isEmpty(errorMsg)){
            errorMsg = "请求错误";
        }
        Message.obtain(mHandler, 63261, mResultCode,0 , errorMsg).sendToTarget();
    }

    @Override
    protected String[] getCheckSumKeys() {
        return new String[]{"ralvazoSessionId"};
    }

    @Override
    protected void initParams(Map params) {
        // The id is held as a String, so it is sent exactly as given, with no number formatting.
        params.put("projectId",projectId);
    }
}
