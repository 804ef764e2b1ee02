package com.ralvazo.ifore.net.government;

import android.os.Message;

import com.ralvazo.ifore.bean.government.BaseBean;

import java.util.Map;

/**
 * Asks the server to text a code to the mobile number. The typed image code and the session of
 * the image it was read from go with it. Posts 62728 when sent, 124168 with the error text
 * otherwise.
 */
public class GovernmentSendSmsRequest extends GovernmentRequest<BaseBean> {

    private String mMobile;
    private String mVerifyCode;
    private String mSessionIdInHeader;

    public GovernmentSendSmsRequest(String mobile, String verifyCode) {
        super(BaseBean.class);
        mMobile = mobile;
        mVerifyCode = verifyCode;
    }

    public void setSessionIdInHeader(String sessionIdInHeader) {
        mSessionIdInHeader = sessionIdInHeader;
    }

    @Override
    protected void initParams(Map<String, String> params) {
        params.put(GoverKeys.KEY_ACTION, "sendSms");
        params.put("phone", mMobile);
        params.put(GoverKeys.KEY_IMGCODE_VALUE, mVerifyCode);
    }

    @Override
    protected Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("__SessionIdInHeader", mSessionIdInHeader);
        return headers;
    }

    @Override
    protected void onResponse(BaseBean resultBean) {
        Message msg = Message.obtain(mHandler);
        msg.what = 62728;
        msg.obj = resultBean.getError_msg();
        msg.sendToTarget();
    }

    @Override
    protected void onError(int code, String msg) {
        Message tMsg = Message.obtain(mHandler);
        tMsg.what = 124168;
        tMsg.obj = msg;
        tMsg.sendToTarget();
    }
}
