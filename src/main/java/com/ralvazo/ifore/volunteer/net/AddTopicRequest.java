/*
 * Creates a new topic from a title, a numeric category and a body, and reports the result to the
 * request's handler; title and categoryId are the check-sum keys.
 */
package com.ralvazo.ifore.volunteer.net;

import android.text.TextUtils;

import com.ralvazo.ifore.application.FrontierApplication;
import com.ralvazo.ifore.utils.DeviceUtils;
import com.ralvazo.ifore.volunteer.bean.root.AddMessageResponse;

import java.util.Map;

public class AddTopicRequest extends VolunteerTopicRequest<AddMessageResponse> {
    String title;
    int categoryId;
    String content;

    public AddTopicRequest(String title, int categoryId, String content) {
        super(AddMessageResponse.class);
        this.title = title;
        this.categoryId = categoryId;
        this.content = content;
    }

    @Override
    protected String getApiAction() {
        return "Topic!addTopic.action";
    }

    @Override
    protected void initParams(Map<String, String> params) {
        params.put("title", title);
        // The int category is sent as its decimal text, e.g. 3 becomes "3", to fit the string-only
        // parameter map.
        params.put("categoryId", String.valueOf(categoryId));
        params.put("content", content);

        String ip = DeviceUtils.getIP(FrontierApplication.getInstance());
        if (!TextUtils.isEmpty(ip)) {
            params.put("ip", ip);
        }
    }

    @Override
    protected void onResponse(AddMessageResponse mResult) {
        // The body text is set on the response before it goes out as message 1829.
        mResult.setContent(content);
        mHandler.obtainMessage(1829, mResult).sendToTarget();
    }

    @Override
    protected void onErrorResponse(int mResultCode, String s) {
        // Unlike a failed reply, only the empty 63269 message is sent here, with no text attached.
        mHandler.sendEmptyMessage(63269);
    }

    @Override
    protected String[] getCheckSumKeys() {
        return new String[] { "title", "categoryId" };
    }

}
