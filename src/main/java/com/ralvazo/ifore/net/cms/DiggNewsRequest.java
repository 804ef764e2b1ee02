package com.ralvazo.ifore.net.cms;

import com.ralvazo.ifore.bean.rootbean.BaseBean;

import java.util.Map;

/**
 * Praises a news item (state 1) or withdraws the praise (state 0). Messages: 10 / 11 on success,
 * 61450 / 61451 on failure.
 */
public class DiggNewsRequest extends CMSRequest<BaseBean> {

    private String mNewsId;
    private int mState;

    public DiggNewsRequest(String newsId, int state) {
        super(BaseBean.class);
        mNewsId = newsId;
        mState = state;
    }

    @Override
    protected String getApiUrl() {
        return "diggNews.do";
    }

    @Override
    protected void initParams(Map<String, String> params) {
        super.initParams(params);
        params.put("newsid", mNewsId);
        params.put("state", String.valueOf(mState));
    }

    @Override
    protected String[] getTokenKeys() {
        return new String[] { "newsid", "state", "uid", "devid", "appversion" };
    }

    @Override
    protected void onResponse(BaseBean resultBean) {
        mHandler.sendEmptyMessage(mState == 1 ? 10 : 11);
    }

    @Override
    protected void onError(int code, String msg) {
        mHandler.sendEmptyMessage(mState == 1 ? 61450 : 61451);
    }
}
