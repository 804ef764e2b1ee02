package com.ralvazo.ifore.net.user;

import com.ralvazo.ifore.bean.rootbean.SginInfoBean;
import com.ralvazo.ifore.utils.CommonUtils;

/**
 * Fetches today's sign-in offer (subject, score, image) and keeps it through
 * CommonUtils.setSginInfo for the daily dialog. No message is sent.
 */
public class GetSginInfoRequest extends UserSystemRequest<SginInfoBean> {

    public GetSginInfoRequest() {
        super(SginInfoBean.class);
    }

    @Override
    protected String getApiUrl() {
        return URL_GET_SGIN_INFO;
    }

    @Override
    protected String[] getTokenKeys() {
        return new String[] {};
    }

    @Override
    protected void onResponse(SginInfoBean resultBean) {
        super.onResponse(resultBean);
        CommonUtils.setSginInfo(resultBean.getResult());
    }
}
