/*
 * Posts a reply to a topic and reports the outcome as messages to the request's handler, with only
 * topicId in the check sum.
 */
package com.ralvazo.ifore.volunteer.net;

import android.text.TextUtils;

import com.ralvazo.ifore.application.FrontierApplication;
import com.ralvazo.ifore.utils.DeviceUtils;
import com.ralvazo.ifore.volunteer.bean.root.AddMessageResponse;

import java.util.Map;

public class AddReplyRequest extends VolunteerTopicRequest<AddMessageResponse> {
    private String topicId;
    private String content;
    
    public AddReplyRequest(String topicId, String content) {
        super(AddMessageResponse.class);
        this.topicId = topicId;
        this.content = content;
    }

    @Override
    protected String getApiAction() {
        return "Reply!addReply.action";
    }

    @Override
    protected void initParams(Map<String, String> params) {
        params.put("topicId", topicId);
        params.put("content", content);
        
        String ip = DeviceUtils.getIP(FrontierApplication.getInstance());
        // An empty or null address leaves the ip key out rather than sending an empty value.
        if (!TextUtils.isEmpty(ip)) {
            params.put("ip", ip);
        }
    }

    @Override
    protected void onResponse(AddMessageResponse mResult) {
        // Copies the submitted text onto the response, so the object of message 1833 carries the
        // reply content that was sent.
        mResult.setContent(content);
        mHandler.obtainMessage(1833, mResult).sendToTarget();
    }

    @Override
    protected void onErrorResponse(int mResultCode, String s) {
        // Failure sends two messages in this order: an empty 63273, then a 4099 whose object is a
        // fixed failure text.
        mHandler.sendEmptyMessage(63273);
        mHandler.obtainMessage(4099, "回复失败").sendToTarget();
    }

    @Override
    protected String[] getCheckSumKeys() {
        return new String[] { "topicId" };
    }

}
