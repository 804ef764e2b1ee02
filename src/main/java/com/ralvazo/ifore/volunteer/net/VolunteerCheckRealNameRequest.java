/*
 * Requests a real-name check with no parameters of its own and posts the response's integer valid
 * value as message 1809.
 */
package com.ralvazo.ifore.volunteer.net;

import com.ralvazo.ifore.volunteer.bean.root.CheckRealnameResponse;

import java.util.Map;

public class VolunteerCheckRealNameRequest extends VolunteerBaseRequest<CheckRealnameResponse> {

    public VolunteerCheckRealNameRequest() {
        super(CheckRealnameResponse.class);
    }

    @Override
    protected String getApiAction() {
        return "realNameCheck.action";
    }

    @Override
    protected void initParams(Map<String, String> params) {

    }

    @Override
    protected void onResponse(CheckRealnameResponse mResult) {
        mHandler.obtainMessage(1809, Integer.valueOf(mResult.getValid())).sendToTarget();
    }

    @Override
    protected void onErrorResponse(int mResultCode, String s) {
         // Only a null message is replaced by the fixed failure text; an empty string from a body
         // that parsed as neither type is forwarded as is.
         mHandler.obtainMessage(63249, s == null? "校验失败" : s).sendToTarget();
    }

    @Override
    protected String[] getCheckSumKeys() {
        return new String[] {"ralvazoSessionId"};
    }
}
