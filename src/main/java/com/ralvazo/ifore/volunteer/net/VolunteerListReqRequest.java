/*
 * Fetches one page of demands from demandList.action, sending pageNo and pageSize with
 * ralvazoSessionId as the checksum key. Success posts message 1798 with getReqList(), and failure
 * sends empty message 63238.
 */
package com.ralvazo.ifore.volunteer.net;

import com.ralvazo.ifore.volunteer.bean.root.ListReqResponse;

import java.util.Map;

public class VolunteerListReqRequest extends VolunteerBaseRequest<ListReqResponse> {
    private int mPageNo;
    private int mPageSize;

    public VolunteerListReqRequest(int pageNo,int pageSize){
        super(ListReqResponse.class);
        this.mPageNo = pageNo;
        this.mPageSize = pageSize;
    }

    @Override
    protected String getApiAction() {
        return "demandList.action";
    }

    @Override
    protected String[] getCheckSumKeys() {
        return new String[]{"ralvazoSessionId"};
    }

    @Override
    protected void initParams(Map<String, String> params) {
        params.put("pageNo",String.valueOf(mPageNo));
        params.put("pageSize",String.valueOf(mPageSize));
    }

    @Override
    protected void onResponse(ListReqResponse mResult) {
        // Only what and obj are set here, so arg1 is 0 and the response code is not forwarded.
        mHandler.obtainMessage(1798,mResult.getReqList()).sendToTarget();
    }

    @Override
    protected void onErrorResponse(int mResultCode, String errorMsg) {
        // Both the result code and errorMsg are discarded; the handler only sees that the request
        // failed.
        mHandler.sendEmptyMessage(63238);
    }
}
