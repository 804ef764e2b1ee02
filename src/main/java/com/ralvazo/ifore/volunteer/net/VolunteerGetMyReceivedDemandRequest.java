/*
 * Fetches one page of demands the current user has received from myReceivedDemand.action,
 * checksummed on ralvazoSessionId. pageNo and pageSize are set once in the constructor and sent as
 * strings. Success posts message 1813 with getMyDemandList(), and failure posts 63253 with the
 * error text or a default.
 */
package com.ralvazo.ifore.volunteer.net;

import android.os.Message;

import com.ralvazo.ifore.volunteer.bean.VolunteerMyReceivedDemandListBean;

import java.util.Map;

/**
 * 获取我接收的需求
 *
 */
public class VolunteerGetMyReceivedDemandRequest extends VolunteerBaseRequest<VolunteerMyReceivedDemandListBean> {
    int pageNo;
    int pageSize;

    public VolunteerGetMyReceivedDemandRequest(int pageNo,int pageSize) {
        super(VolunteerMyReceivedDemandListBean.class);
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    @Override
    protected String getApiAction() {
        return "myReceivedDemand.action";
    }

    /**
     * obj is the list from getMyDemandList() and arg1 the response code.
     */
    @Override
    protected void onResponse(VolunteerMyReceivedDemandListBean mResult) {
        //成功的话，将返回列表
        Message.obtain(mHandler, 1813, mResult.getCode(),0 , mResult.getMyDemandList()).sendToTarget();
    }

    @Override
    protected void onErrorResponse(int mResultCode, String errorMsg) {
        // Only null is replaced with "请求错误"; "" passes through.
        if(errorMsg == null){
            errorMsg = "请求错误";
        }
        Message.obtain(mHandler, 63253, mResultCode,0 , errorMsg).sendToTarget();
    }

    @Override
    protected String[] getCheckSumKeys() {
        return new String[]{"ralvazoSessionId"};
    }

    @Override
    protected void initParams(Map params) {
        // e.g. pageNo 1 and pageSize 10 are sent as "1" and "10".
        params.put("pageNo",String.valueOf(pageNo));
        params.put("pageSize",String.valueOf(pageSize));
    }
}
