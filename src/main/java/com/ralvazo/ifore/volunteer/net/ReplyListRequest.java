/*
 * Fetches one page of replies for a topic and hands the list to the request's handler together
 * with the page number that was asked for.
 */
package com.ralvazo.ifore.volunteer.net;

import com.ralvazo.ifore.volunteer.bean.root.ReplyListBean;

import java.util.Map;

public class ReplyListRequest extends VolunteerTopicRequest<ReplyListBean> {
    public static final int PAGE_START = 1;

    String topicId;
    int pageNo;
    int pageSize;

    public ReplyListRequest(String topicId, int pageNo, int pageSize) {
        super(ReplyListBean.class);
        this.topicId = topicId;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    @Override
    protected String getApiAction() {
        return "Reply!replyList.action";
    }

    @Override
    protected void initParams(Map<String, String> params) {
        params.put("topicId", topicId);
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
    }

    @Override
    protected void onResponse(ReplyListBean mResult) {
        // arg1 is the requested pageNo and arg2 is 0; a request built with pageNo 2 yields a 1832
        // message with arg1 2 and the reply list as its object.
        mHandler.obtainMessage(1832, pageNo, 0, mResult.getList())
                .sendToTarget();
    }

    @Override
    protected void onErrorResponse(int mResultCode, String s) {
        mHandler.sendEmptyMessage(63272);
    }

    @Override
    protected String[] getCheckSumKeys() {
        // Only topicId is check-summed; pageNo and pageSize are sent but not covered by the sum.
        return new String[] { "topicId" };
    }
}
