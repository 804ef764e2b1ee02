/*
 * Fetches one page of projects filtered by project type and state from projectList.action, with
 * ralvazoSessionId as the checksum key. The constructor stores the type id, state and paging
 * values, and initParams sends all four as decimal strings. Success posts message 1804 with the
 * data from getResult(), and failure posts 63244 with the error text or a default.
 */
package com.ralvazo.ifore.volunteer.net;

import android.os.Message;

import com.ralvazo.ifore.volunteer.bean.VolunteerProjectListBean;

import java.util.Map;

public class VolunteerGetProjectListRequest extends VolunteerBaseRequest<VolunteerProjectListBean>
        implements VolunteerParamKeys{

    /**
     * 项目类型Id
     */
    private int projectTypeId;

    /**
     * 状态
     */
    private int state;

    /**
     * 分页页码
     */
    private int pageNo;
    /**
     * 分页大小
     */
    private int pageSize;

    /**
     * Argument order is type id, state, page number, page size; swapping two ints compiles but
     * sends the wrong filter.
     */
    public VolunteerGetProjectListRequest(int projectTypeId, int state, int pageNo, int pageSize) {
        super(VolunteerProjectListBean.class);
        this.projectTypeId = projectTypeId;
        this.state = state;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    @Override
    protected String getApiAction() {
        return "projectList.action";
    }


    @Override
    protected void initParams(Map<String, String> params) {
        // All four keys are always sent, e.g. (3, 1, 1, 20) becomes projectTypeId "3", state "1",
        // pageNo "1", pageSize "20".
        params.put("projectTypeId",String.valueOf(projectTypeId));
        params.put("state",String.valueOf(state));
        params.put("pageNo",String.valueOf(pageNo));
        params.put("pageSize",String.valueOf(pageSize));
    }

    /**
     * obj is the page data from getResult().getData(), and arg1 is the response code.
     */
    @Override
    protected void onResponse(VolunteerProjectListBean mResult) {
        //成功的话，将返回列表
        Message.obtain(mHandler, 1804, mResult.getCode(),0 , mResult.getResult().getData()).sendToTarget();
    }

    @Override
    protected void onErrorResponse(int mResultCode, String errorMsg) {
        // Only null is defaulted to "请求错误"; "" is forwarded.
        if(errorMsg == null){
            errorMsg = "请求错误";
        }
        Message.obtain(mHandler, 63244, mResultCode,0 , errorMsg).sendToTarget();
    }

    @Override
    protected String[] getCheckSumKeys() {
        return new String[]{"ralvazoSessionId"};
    }
}
