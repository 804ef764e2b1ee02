/*
 * Loads the team members of one activity from teamMemberList.action, keyed by actId and
 * checksummed on ralvazoSessionId. Success posts message 1816 with the member list taken directly
 * from the bean, and failure posts 63256 with the error text.
 */
package com.ralvazo.ifore.volunteer.net;

import android.os.Message;

import com.ralvazo.ifore.volunteer.bean.VolunteerTeamMemberListBean;

import java.util.Map;

/**
 * 获取团队活动成员
 *
 */
public class VolunteerGetMemberListReuqest extends VolunteerBaseRequest<VolunteerTeamMemberListBean> {




    /**
     * 活动id
     */
    private int actId;

    public VolunteerGetMemberListReuqest(int actId) {
        super(VolunteerTeamMemberListBean.class);
        this.actId = actId;
    }

    @Override
    protected String getApiAction() {
        return "teamMemberList.action";
    }

    @Override
    protected void initParams(Map<String, String> params) {
        params.put("actId",String.valueOf(actId));
    }



    /**
     * Unlike the detail requests, the list is read from the bean itself, not through
     * getResult().getData().
     */
    @Override
    protected void onResponse(VolunteerTeamMemberListBean mResult) {
        //成功的话，将返回列表
        Message.obtain(mHandler, 1816, mResult.getCode(),0 , mResult.getVolunteerTeamMemberList()).sendToTarget();
    }

    @Override
    protected void onErrorResponse(int mResultCode, String errorMsg) {
        // Only null gets the default text "请求错误"; an empty string is passed through unchanged.
        if(errorMsg == null){
            errorMsg = "请求错误";
        }
        Message.obtain(mHandler, 63256, mResultCode,0 , errorMsg).sendToTarget();
    }

    @Override
    protected String[] getCheckSumKeys() {
        return new String[]{"ralvazoSessionId"};
    }
}
