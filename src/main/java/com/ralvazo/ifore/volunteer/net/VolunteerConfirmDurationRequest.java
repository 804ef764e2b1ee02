/*
 * Submits a confirmation for an activity with a time range, score, type, optional user ids and a
 * Base64 image, and reports the outcome to the request's handler. Only the session id key is
 * check-summed, so none of these fields are covered by the sum.
 */
package com.ralvazo.ifore.volunteer.net;

import android.os.Message;

import com.ralvazo.ifore.volunteer.bean.root.EmptyResponse;

import java.util.Map;

public class VolunteerConfirmDurationRequest extends VolunteerBaseRequest<EmptyResponse> {
    private final int actId;
    private int type;
    private String userIds;
    private final long startTime;
    private final long endTime;

    private final int score;
    private final String imgBase64;

    public VolunteerConfirmDurationRequest(int actId, int type, String userIds,
            long startTime, long endTime, int score, String imgbase64) {
        super(EmptyResponse.class);
        this.actId = actId;
        this.type = type;
        this.userIds = userIds;
        this.startTime = startTime;
        this.endTime = endTime;
        this.score = score;
        this.imgBase64 = imgbase64;
    }

    @Override
    protected String getApiAction() {
        return "confirmDuration.action";
    }

    @Override
    protected void initParams(Map<String, String> params) {
        params.put("actId", String.valueOf(actId));
        params.put("type", String.valueOf(type));
        // userIds is optional: when null the key is left out, unlike image, which is always put.
        if (userIds != null) {
            params.put("userIds", userIds);
        }
        // Start and end times go out as the decimal text of the long values, unchanged.
        params.put("startTime", String.valueOf(startTime));
        params.put("endTime", String.valueOf(endTime));
        params.put("score", String.valueOf(score));
        params.put("image", imgBase64);
    }

    @Override
    protected void onResponse(EmptyResponse mResult) {
        Message.obtain(mHandler, 1814, mResult.getCode(), 0, mResult).sendToTarget();
    }

    @Override
    protected void onErrorResponse(int mResultCode, String s) {
        // A null message becomes a fixed error text; arg1 keeps the code, e.g. -65535 from
        // handleError.
        String s1 = s == null ? "请求错误" : s;
        Message.obtain(mHandler, 63254, mResultCode, 0, s1).sendToTarget();
    }

    @Override
    protected String[] getCheckSumKeys() {
        return new String[] {"ralvazoSessionId"};
    }
}
