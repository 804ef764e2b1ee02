/*
 * Marks one reply of a topic as the best one; both replyId and topicId are check-summed, and the
 * device IP is added when one is found.
 */
package com.ralvazo.ifore.volunteer.net;

import android.text.TextUtils;

import com.ralvazo.ifore.application.FrontierApplication;
import com.ralvazo.ifore.utils.DeviceUtils;
import com.ralvazo.ifore.volunteer.bean.root.EmptyResponse;

import java.util.Map;

public class BestRelpyRequest extends VolunteerTopicRequest<EmptyResponse> {
    private long replyId;
    private String topicId;

    public BestRelpyRequest(long replyId, String topicId) {
        super(EmptyResponse.class);
        this.replyId = replyId;
        this.topicId = topicId;
    }

    @Override
    protected String getApiAction() {
        return "Reply!bestReply.action";
    }

    @Override
    protected void initParams(Map<String, String> params) {
        params.put("replyId", String.valueOf(replyId));
        params.put("topicId", topicId);

        String ip = DeviceUtils.getIP(FrontierApplication.getInstance());
        if (!TextUtils.isEmpty(ip)) {
            params.put("ip", ip);
        }
    }

    @Override
    protected void onResponse(EmptyResponse mResult) {
        // Success sends message 1834 whose object is the chosen replyId boxed as a Long; nothing
        // from the response body is passed on.
        mHandler.obtainMessage(1834, new Long(replyId)).sendToTarget();
    }

    @Override
    protected void onErrorResponse(int mResultCode, String s) {
        mHandler.sendEmptyMessage(63274);
        // After the empty 63274 message, a 4099 message carries a fixed failure text.
        mHandler.obtainMessage(4099, "设置失败").sendToTarget();
    }

    @Override
    protected String[] getCheckSumKeys() {
        return new String[] { "replyId", "topicId" };
    }

}
