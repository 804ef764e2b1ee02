package com.ralvazo.ifore.net.cms;

import com.ralvazo.ifore.bean.rootbean.BaseBean;

/**
 * Subscribes the user (or, logged out, the device) to the channels the server requires; sent once
 * on first run. Messages: 15 on success, 61455 on failure.
 */
public class AutoSubscribeRequest extends CMSRequest<BaseBean> {

    public AutoSubscribeRequest() {
        super(BaseBean.class);
    }

    /**
     * The user the request was made for, so the caller can tell whether the user is still the
     * same when it ends.
     */
    public String getRequestUid() {
        return curUid;
    }

    @Override
    protected String getApiUrl() {
        return "autoSubscribe.do";
    }

    @Override
    protected String[] getTokenKeys() {
        return new String[] { "appid", "uid", "devid", "appversion" };
    }

    @Override
    protected void onResponse(BaseBean resultBean) {
        mHandler.sendEmptyMessage(15);
    }

    @Override
    protected void onError(int code, String msg) {
        mHandler.sendEmptyMessage(61455);
    }
}
