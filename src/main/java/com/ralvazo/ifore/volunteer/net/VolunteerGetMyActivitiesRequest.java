/*
 * Fetches one page of the current user's activities from myActivities.action, sending pageNo and
 * pageSize with ralvazoSessionId as the checksum key. Success posts message 1812 carrying
 * getActivitiesList() and the response code, and failure posts 63252 with the error text or a
 * default.
 */
package com.ralvazo.ifore.volunteer.net;

import android.os.Message;

import com.ralvazo.ifore.volunteer.bean.VolunteerMyActivitiesListBean;

import java.util.Map;

/**
 * 获取我的活动
 *
 */
public class VolunteerGetMyActivitiesRequest extends VolunteerBaseRequest<VolunteerMyActivitiesListBean> {
    int pageNo;
    int pageSize;

    public VolunteerGetMyActivitiesRequest(int pageNo,int pageSize) {
        super(VolunteerMyActivitiesListBean.class);
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    @Override
    protected String getApiAction() {
        return "myActivities.action";
    }

    /**
     * arg1 is the response code from the bean, so the handler can check it even when the list is
     * delivered.
     */
    @Override
    protected void onResponse(VolunteerMyActivitiesListBean mResult) {
        //成功的话，将返回列表
        Message.obtain(mHandler, 1812, mResult.getCode(),0 , mResult.getActivitiesList()).sendToTarget();
    }

    @Override
    protected void onErrorResponse(int mResultCode, String errorMsg) {
        // A null message becomes "请求错误"; an empty string is kept as is.
        if(errorMsg == null){
            errorMsg = "请求错误";
        }
        Message.obtain(mHandler, 63252, mResultCode,0 , errorMsg).sendToTarget();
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
