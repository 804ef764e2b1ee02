/*
 * Loads one page of the user's own demands, filtered by state, and posts the list to the handler.
 * Paging and state are fixed at construction and sent as strings. On success the server code
 * travels in arg1 beside the list; on failure it travels beside the error text.
 */
package com.ralvazo.ifore.volunteer.net;

import android.os.Message;

import com.ralvazo.ifore.volunteer.bean.VolunteerMyDemandListBean;

import java.util.Map;

public class VolunteerMyDemandListRequest extends VolunteerBaseRequest<VolunteerMyDemandListBean> implements VolunteerParamKeys{
    private final int pageNo;
    private final int pageSize;
    private final int state;

    public VolunteerMyDemandListRequest(int pageNo, int pageSize, int state) {
        super(VolunteerMyDemandListBean.class);
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.state = state;
    }

    @Override
    protected String getApiAction() {
        return "myDemand.action";
    }

    @Override
    protected void initParams(Map<String, String> params) {
        params.put(KEY_PAGE_NO, String.valueOf(pageNo));
        params.put(KEY_PAGE_SIZE, String.valueOf(pageSize));
        params.put(KEY_STATE, String.valueOf(state));
    }

    @Override
    protected void onResponse(VolunteerMyDemandListBean mResult) {
        // Neither the code nor the list is checked here, so the handler decides what a non-success
        // code means.
        Message.obtain(mHandler, 1811, mResult.getCode(), 0, mResult.getDemandList()).sendToTarget();
    }

    @Override
    protected void onErrorResponse(int mResultCode, String message) {
        // A null text becomes a fixed fallback, so the handler always gets a string.
        if(message == null) message = "请求错误";
        Message.obtain(mHandler, 63251, mResultCode, 0, message).sendToTarget();
    }

    @Override
    protected String[] getCheckSumKeys() {
        return new String[]{"ralvazoSessionId"};
    }
}
