/*
 * Sends an evaluation of the demander for an activity, with a score and text, and posts message
 * 1815 with the whole response or 63255 with a code and text.
 */
package com.ralvazo.ifore.volunteer.net;

import android.os.Message;

import com.ralvazo.ifore.volunteer.bean.root.EmptyResponse;

import java.util.Map;

public class VolunteerEvaluateDemanderRequest extends VolunteerBaseRequest<EmptyResponse> {
    private final int actId;
    private final int score;
    private final String content;

    public VolunteerEvaluateDemanderRequest(int actId, int score, String content) {
        super(EmptyResponse.class);
        this.actId = actId;
        this.score = score;
        this.content = content;
    }

    @Override
    protected String getApiAction() {
        return "evaluateDemander.action";
    }

    @Override
    protected void initParams(Map<String, String> params) {
        params.put("actId", String.valueOf(actId));
        // The score is sent as decimal text with no range check here.
        params.put("score", String.valueOf(score));
        params.put("content", content);
    }

    @Override
    protected void onResponse(EmptyResponse mResult) {
        Message.obtain(mHandler, 1815, mResult.getCode(), 0, mResult).sendToTarget();
    }

    @Override
    protected void onErrorResponse(int mResultCode, String s) {
        // Only null is replaced by the fixed failure text; arg1 carries the failing code, e.g.
        // -65535 when handleError runs.
        String s1 = s == null ? "评价失败" : s;
        Message.obtain(mHandler, 63255, mResultCode, 0, s1).sendToTarget();
    }

    @Override
    protected String[] getCheckSumKeys() {
        return new String[] {"ralvazoSessionId"};
    }
}
