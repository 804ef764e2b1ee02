/*
 * Fetches the details of one topic by id and posts only the topic object from the response to the
 * request's handler as message 1831.
 */
package com.ralvazo.ifore.volunteer.net;

import com.ralvazo.ifore.volunteer.bean.root.TopicDetailBean;

import java.util.Map;

public class TopicDetailRequest extends VolunteerTopicRequest<TopicDetailBean> {
    String topicId;

    public TopicDetailRequest(String topicId) {
        super(TopicDetailBean.class);
        this.topicId = topicId;
    }

    @Override
    protected String getApiAction() {
        return "Topic!topicDetail.action";
    }

    @Override
    protected void initParams(Map<String, String> params) {
        params.put("topicId", topicId);
    }

    @Override
    protected void onResponse(TopicDetailBean mResult) {
        mHandler.obtainMessage(1831, mResult.getTopic())
                .sendToTarget();
    }

    @Override
    protected void onErrorResponse(int mResultCode, String s) {
        mHandler.sendEmptyMessage(63271);
        // Failure sends the empty 63271 message first, then a 4099 message with a fixed failure
        // text.
        mHandler.obtainMessage(4099, "详情获取失败").sendToTarget();
    }

    @Override
    protected String[] getCheckSumKeys() {
        // The session id key and topicId are both check-summed, though initParams adds only
        // topicId.
        return new String[] { "ralvazoSessionId", "topicId" };
    }

}
