/*
 * Fetches one page of team tasks filtered by state from teamActivityList.action, checksummed on
 * ralvazoSessionId. state, pageNo and pageSize are sent as decimal strings. Success posts message
 * 1826 with getDemandList(), and failure posts 63266 with the error text.
 */
package com.ralvazo.ifore.volunteer.net;

import android.os.Message;
import android.text.TextUtils;

import com.ralvazo.ifore.volunteer.bean.VolunteerMyDemandListBean;

import java.util.Map;

/**
 * 获取团队任务
 *
 */
public class VolunteerGetTeamMessionRequest extends VolunteerBaseRequest<VolunteerMyDemandListBean> {
    int state;
    int pageNo;
    int pageSize;

    public VolunteerGetTeamMessionRequest(int state,int pageNo,int pageSize) {
        super(VolunteerMyDemandListBean.class);
        this.state = state;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }


    @Override
    protected String getApiAction() {
        return "teamActivityList.action";
    }

    @Override
    protected void onResponse(VolunteerMyDemandListBean mResult) {
        // arg1 carries the response code and obj the list from getDemandList().
        Message.obtain(mHandler,1826,mResult.getCode(),0,mResult.getDemandList()).sendToTarget();
    }

    @Override
    protected void onErrorResponse(int mResultCode, String errorMsg) {
        // Null or empty text becomes "", so the handler never receives a null obj on failure.
        if(TextUtils.isEmpty(errorMsg)){
            errorMsg = "";
        }
        Message.obtain(mHandler,63266,mResultCode,0,errorMsg).sendToTarget();
    }

    @Override
    protected String[] getCheckSumKeys() {
        return new String[]{"ralvazoSessionId"};
    }

    @Override
    protected void initParams(Map params) {
        // e.g. state 0, pageNo 1, pageSize 10 are sent as "0", "1" and "10".
        params.put("state",String.valueOf(state));
        params.put("pageNo",String.valueOf(pageNo));
        params.put("pageSize",String.valueOf(pageSize));
    }
}
