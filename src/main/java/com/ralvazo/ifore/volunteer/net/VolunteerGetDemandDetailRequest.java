/*
 * Loads the detail of one demand from demandDetail.action using the helpId passed to the
 * constructor, with ralvazoSessionId as the checksum key. Success posts message 1824 with the
 * response's data object, and failure posts 63264 with the error text.
 */
package com.ralvazo.ifore.volunteer.net;

import android.os.Message;
import android.text.TextUtils;

import com.ralvazo.ifore.volunteer.bean.VolunteerDemandDetailResponse;

import java.util.Map;

/**
 * 获取需求详情接口
 */
public class VolunteerGetDemandDetailRequest extends VolunteerBaseRequest<VolunteerDemandDetailResponse> {
    /**
     * 需求id
     */
    long helpId;
    public VolunteerGetDemandDetailRequest(long helpId){
        super(VolunteerDemandDetailResponse.class);
        // The id is a long, and String.valueOf keeps its full range when it is sent, e.g.
        // 9000000000 becomes "9000000000".
        this.helpId = helpId;
    }

    @Override
    protected String getApiAction() {
        return "demandDetail.action";
    }

    @Override
    protected void onResponse(VolunteerDemandDetailResponse mResult) {
        Message.obtain(mHandler, 1824,mResult.getCode(),0, mResult.getResult().getData()).sendToTarget();
    }

    @Override
    protected void onErrorResponse(int mResultCode, String errorMsg) {
        // Null or empty text both become "", so the failure message never carries null.
        if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = "";
        }
        Message.obtain(mHandler, 63264, mResultCode, 0, errorMsg).sendToTarget();
    }

    @Override
    protected String[] getCheckSumKeys() {

        return new String[]{"ralvazoSessionId"};
    }

    @Override
    protected void initParams(Map params) {
        params.put("helpId",String.valueOf(helpId));
    }
}
