/*
 * Fetches one page of activities for a given project from projectActivities.action and reports the
 * outcome to mHandler. The constructor fixes the project id and paging values, and initParams
 * sends them as form parameters with ralvazoSessionId as the checksum key. A parsed success posts
 * message 1822 with the list data, and a failure posts 63262 with the error text.
 */
package com.ralvazo.ifore.volunteer.net;

import android.os.Message;
import android.text.TextUtils;

import com.ralvazo.ifore.volunteer.bean.VolunteerActivitiesListBean;

import java.util.Map;

/**
 * 获取项目活动
 */
public class VolunteerGetActingProjectRequest extends VolunteerBaseRequest<VolunteerActivitiesListBean> {




    /**
     * 项目id
     */
    private final int projectId;

    /**
     * 分页页码
     */
    private final int pageNo;

    /**
     * 分页大小
     */
    private final int pageSize;

    /**
     * All three values are final, so each instance fetches exactly one page; a new request is
     * needed for the next page.
     */
    public VolunteerGetActingProjectRequest(int projectId, int pageNo, int pageSize) {
        super(VolunteerActivitiesListBean.class);
        this.projectId = projectId;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }



    @Override
    protected String getApiAction() {
        return "projectActivities.action";
    }




    @Override
    protected void onResponse(VolunteerActivitiesListBean mResult) {
        //成功的话，将返回列表
        Message.obtain(mHandler, 1822, mResult.getCode(),0 , mResult.getResult().getData()).sendToTarget();
    }

    @Override
    protected void onErrorResponse(int mResultCode, String errorMsg) {
        // Both null and empty text become "", so the failure message's obj is never null.
        if(TextUtils.isEmpty(errorMsg)){
            errorMsg = "";
        }
        Message.obtain(mHandler, 63262, mResultCode,0 , errorMsg).sendToTarget();
    }

    @Override
    protected String[] getCheckSumKeys() {
        return new String[]{"ralvazoSessionId"};
    }

    /**
     * Values are sent as decimal strings, e.g. projectId 7, pageNo 2, pageSize 20 become "7", "2"
     * and "20".
     */
    @Override
    protected void initParams(Map params) {
        params.put("projectId",String.valueOf(projectId));
        params.put("pageNo",String.valueOf(pageNo));
        params.put("pageSize",String.valueOf(pageSize));
    }
}
