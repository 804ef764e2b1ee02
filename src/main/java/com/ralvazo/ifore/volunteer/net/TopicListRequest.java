/*
 * Fetches one page of topics for a search type and passes the list to the request's handler,
 * tagged with both the search type and the page number.
 */
package com.ralvazo.ifore.volunteer.net;

import com.ralvazo.ifore.volunteer.bean.root.TopicListBean;

import java.util.Map;

public class TopicListRequest extends VolunteerTopicRequest<TopicListBean> {
    public static final int PAGE_START = 1;

    int searchType;
    int pageNo;
    int pageSize;

    String keyword;

    public TopicListRequest(int searchType, int pageNo, int pageSize) {
        super(TopicListBean.class);
        this.searchType = searchType;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    @Override
    protected String getApiAction() {
        return "Topic!topicList.action";
    }

    @Override
    protected void initParams(Map<String, String> params) {
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("searchType", String.valueOf(searchType));
    }

    @Override
    protected void onResponse(TopicListBean mResult) {
        // arg1 carries searchType and arg2 carries pageNo; e.g. searchType 2 with pageNo 1 gives a
        // 1828 message with arg1 2, arg2 1 and the topic list as its object.
        mHandler.obtainMessage(1828, searchType, pageNo,
                mResult.getList()).sendToTarget();
    }

    @Override
    protected void onErrorResponse(int mResultCode, String s) {
        mHandler.sendEmptyMessage(63268);
    }

    @Override
    protected String[] getCheckSumKeys() {
        // pageNo and pageSize are outside the check sum; only the session id key and searchType
        // are covered.
        return new String[] { "ralvazoSessionId", "searchType" };
    }

}
