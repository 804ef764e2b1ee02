package com.ralvazo.ifore.net.user;

import android.os.Message;

import com.ralvazo.ifore.bean.rootbean.InvivationBarcodeStringBean;

import java.util.Map;

/**
 * Asks for the text of the user's invitation QR code. Messages: 271 with the bean on success,
 * 61711 on failure.
 */
public class GetInvitationBarcodeRequest extends UserSystemRequest<InvivationBarcodeStringBean> {

    private String mUserId;

    public GetInvitationBarcodeRequest(String userId) {
        super(InvivationBarcodeStringBean.class);
        mUserId = userId;
    }

    @Override
    protected String getApiUrl() {
        return URL_GET_INVITATION_BARCODE_STRING;
    }

    @Override
    protected void initParams(Map<String, String> params) {
        super.initParams(params);
        params.put(USER_ID, mUserId);
    }

    @Override
    protected String[] getTokenKeys() {
        return new String[] { USER_ID };
    }

    @Override
    protected void onResponse(InvivationBarcodeStringBean resultBean) {
        super.onResponse(resultBean);
        Message msg = Message.obtain(mHandler);
        msg.what = 271;
        msg.obj = resultBean;
        msg.sendToTarget();
    }

    @Override
    protected void onError(int code, String msg) {
        mHandler.sendEmptyMessage(61711);
    }
}
