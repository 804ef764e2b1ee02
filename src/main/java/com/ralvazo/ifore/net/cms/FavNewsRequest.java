package com.ralvazo.ifore.net.cms;

import com.ralvazo.ifore.bean.rootbean.BaseBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects (state 1) or removes (state 0) favourite news; several news may go in one request. They
 * are sent as one JSON array string under "newsnodes", e.g. [{"newsid":"1","state":0}]. The state
 * given to the constructor picks the messages: 12 / 13 on success, 61452 / 61453 on failure.
 */
public class FavNewsRequest extends CMSRequest<BaseBean> {

    private int mState;
    private Map<String, Integer> mFavs = new LinkedHashMap<String, Integer>();

    public FavNewsRequest(int state) {
        super(BaseBean.class);
        mState = state;
    }

    public FavNewsRequest(String newsId, int state) {
        this(state);
        addFavs(newsId, state);
    }

    public void addFavs(String newsId, int state) {
        mFavs.put(newsId, state);
    }

    @Override
    protected String getApiUrl() {
        return "favNews.do";
    }

    @Override
    protected void initParams(Map<String, String> params) {
        super.initParams(params);
        List<Map<String, Object>> nodes = new ArrayList<Map<String, Object>>();
        for (Map.Entry<String, Integer> entry : mFavs.entrySet()) {
            Map<String, Object> node = new LinkedHashMap<String, Object>();
            node.put("newsid", entry.getKey());
            node.put("state", entry.getValue());
            nodes.add(node);
        }
        params.put("newsnodes", new Gson().toJson(nodes));
    }

    @Override
    protected String[] getTokenKeys() {
        return new String[] { "newsnodes", "uid", "devid", "appversion" };
    }

    @Override
    protected void onResponse(BaseBean resultBean) {
        mHandler.sendEmptyMessage(mState == 1 ? 12 : 13);
    }

    @Override
    protected void onError(int code, String msg) {
        mHandler.sendEmptyMessage(mState == 1 ? 61452 : 61453);
    }
}
