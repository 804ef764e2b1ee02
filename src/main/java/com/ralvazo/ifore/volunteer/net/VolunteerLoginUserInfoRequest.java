/*
 * Loads the logged-in user's profile from loginUserInfo.action with no parameters and
 * ralvazoSessionId as the checksum key. On success it first stores the volunteer type, real name
 * and id number through VolunteerKit.setUserInfo and then sends empty message 1810. On failure it
 * sends empty message 63250.
 */
package com.ralvazo.ifore.volunteer.net;

import com.ralvazo.ifore.volunteer.VolunteerKit;
import com.ralvazo.ifore.volunteer.VolunteerType;
import com.ralvazo.ifore.volunteer.bean.root.VolunteerLoginUserInfoResponse;

import java.util.Map;

public class VolunteerLoginUserInfoRequest extends VolunteerBaseRequest<VolunteerLoginUserInfoResponse> {
    public VolunteerLoginUserInfoRequest() {
        super(VolunteerLoginUserInfoResponse.class);
    }

    @Override
    protected String getApiAction() {
        return "loginUserInfo.action";
    }

    @Override
    protected String[] getCheckSumKeys() {
        return new String[]{"ralvazoSessionId"};
    }

    @Override
    protected void initParams(Map<String, String> params) {
    }

    @Override
    protected void onResponse(VolunteerLoginUserInfoResponse mResult) {
        // The setUserInfo call completes before message 1810 is sent, so the handler runs only
        // after the user info has been stored.
        VolunteerKit.setUserInfo(VolunteerType.vauleOfType(mResult.getVolunteerType()),mResult.getTrueName(),mResult.getIdNumber());
        mHandler.sendEmptyMessage(1810);
    }

    @Override
    protected void onErrorResponse(int mResultCode, String errorMsg) {
        // The error code and text are dropped; only the empty message 63250 is sent.
        mHandler.sendEmptyMessage(63250);
    }
}
