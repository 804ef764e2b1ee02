/*
 * Requests one page of demand entries from the server and posts the list from the response to the
 * request's handler as message 1799.
 */
package com.ralvazo.ifore.volunteer.net;

import com.ralvazo.ifore.volunteer.bean.root.ListReqResponse;

import java.util.Map;

/**
 * interface: demandToMe.action
 */
public class VolunteerAssignMeListRequest extends VolunteerBaseRequest<ListReqResponse> {
    private int mPageNo;
    private int mPageSize;

    public VolunteerAssignMeListRequest(int pageNo, int pageSize) {
        super(ListReqResponse.class);
        mPageNo = pageNo;
        mPageSize = pageSize;
    }

    @Override
    protected String getApiAction() {
        return "demandToMe.action";
    }

    @Override
    protected void initParams(Map<String, String> params) {
        params.put("pageNo", String.valueOf(mPageNo));
        params.put("pageSize", String.valueOf(mPageSize));
    }

    @Override
    protected void onResponse(ListReqResponse mResult) {
        // Unlike the paged topic and reply lists, this message carries no page number, so the
        // receiver cannot read the page back from it.
        mHandler.obtainMessage(1799, mResult.getReqList()).sendToTarget();

    }

    @Override
    protected void onErrorResponse(int mResultCode, String s) {
        // Failure sends only an empty 63239 message; the code and server message are dropped.
        mHandler.sendEmptyMessage(63239);
    }

    @Override
    protected String[] getCheckSumKeys() {
        return new String[]{ "ralvazoSessionId" };
    }
}
