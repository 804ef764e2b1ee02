/*
 * Fetches one page of notices from noticeList.action, sending pageNo and pageSize with
 * ralvazoSessionId as the checksum key. Success posts message 1793 with the data from getResult(),
 * and failure posts 63233 with the error text or a default.
 */
package com.ralvazo.ifore.volunteer.net;

import android.os.Message;

import com.ralvazo.ifore.volunteer.bean.VolunteerNoticeListBean;

import java.util.Map;

public class VolunteerGetNoticeListRequest extends VolunteerBaseRequest<VolunteerNoticeListBean> {
    private int pageNo;
    private int pageSize;

    public VolunteerGetNoticeListRequest(int pageNo,int pageSize){
        super(VolunteerNoticeListBean.class);
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    @Override
    protected String getApiAction() {
        return "noticeList.action";
    }

    @Override
    protected void onResponse(VolunteerNoticeListBean mResult) {
        // arg1 is the response code and obj the notice data taken from getResult().getData().
        Message.obtain(mHandler, 1793, mResult.getCode(),0 , mResult.getResult().getData()).sendToTarget();
    }

    @Override
    protected void onErrorResponse(int mResultCode, String errorMsg) {
        // Null becomes "请求错误"; an empty message is not replaced.
        if(errorMsg == null){
            errorMsg = "请求错误";
        }
        Message.obtain(mHandler, 63233, mResultCode,0 , errorMsg).sendToTarget();
    }

    @Override
    protected String[] getCheckSumKeys() {
        return new String[]{"ralvazoSessionId"};
    }

    @Override
    protected void initParams(Map params) {
        params.put("pageNo",String.valueOf(pageNo));
        params.put("pageSize",String.valueOf(pageSize));
    }
}
