/*
 * Looks up the page URL of one notice via noticeUrl.action, sending the newsId string given to the
 * constructor. Success posts message 1793 carrying just the URL string, and failure posts 63260
 * with the error text.
 */
package com.ralvazo.ifore.volunteer.net;

import android.os.Message;

import com.ralvazo.ifore.volunteer.bean.VolunteerNoticeUrlResponse;

import java.util.Map;

public class VolunteerGetNoticeUrlRequest extends VolunteerBaseRequest<VolunteerNoticeUrlResponse> {
    private final String newsId;

    public VolunteerGetNoticeUrlRequest(String newsId) {
        super(VolunteerNoticeUrlResponse.class);
        this.newsId = newsId;
    }

    @Override
    protected String getApiAction() {
        return "noticeUrl.action";
    }

    @Override
    protected void initParams(Map<String, String> params) {
        // newsId is already a String and is put in as the caller supplied it, with no conversion.
        params.put("newsId",newsId);
    }

    @Override
    protected void onResponse(VolunteerNoticeUrlResponse mResult) {
        // Goes through getResult().getData() to getUrl(), so the handler receives only the URL.
        Message.obtain(mHandler, 1793,mResult.getCode(),0,mResult.getResult().getData().getUrl()).sendToTarget();
    }

    @Override
    protected void onErrorResponse(int mResultCode, String errorMsg) {
        // No default text is applied, so obj is null when errorMsg is null.
        Message.obtain(mHandler, 63260,mResultCode,0,errorMsg).sendToTarget();
    }

    @Override
    protected String[] getCheckSumKeys() {
        // The checksum uses newsId rather than ralvazoSessionId, unlike the other requests here.
        return new String[]{"newsId"};
    }
}
