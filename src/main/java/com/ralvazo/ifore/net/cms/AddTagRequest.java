package com.ralvazo.ifore.net.cms;

import com.ralvazo.ifore.bean.rootbean.BaseBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Follows (state 1) or drops (state 0) news tags; several tags may go in one request. They are sent
 * as one JSON array string under "tagnodes", e.g. [{"text":"a","state":1}]. Messages: 7 on
 * success, 61447 on failure.
 */
public class AddTagRequest extends CMSRequest<BaseBean> {

    private Map<String, Integer> mTags = new LinkedHashMap<String, Integer>();

    public AddTagRequest() {
        super(BaseBean.class);
    }

    public AddTagRequest(String tag, int state) {
        this();
        addTagStatus(tag, state);
    }

    public void addTagStatus(String tag, int state) {
        mTags.put(tag, state);
    }

    @Override
    protected String getApiUrl() {
        return "addTag.do";
    }

    @Override
    protected void initParams(Map<String, String> params) {
        super.initParams(params);
        List<Map<String, Object>> nodes = new ArrayList<Map<String, Object>>();
        for (Map.Entry<String, Integer> entry : mTags.entrySet()) {
            Map<String, Object> node = new LinkedHashMap<String, Object>();
            node.put("text", entry.getKey());
            node.put("state", entry.getValue());
            nodes.add(node);
        }
        params.put("tagnodes", new Gson().toJson(nodes));
    }

    @Override
    protected String[] getTokenKeys() {
        return new String[] { "tagnodes", "uid", "devid", "appversion" };
    }

    @Override
    protected void onResponse(BaseBean resultBean) {
        mHandler.sendEmptyMessage(7);
    }

    @Override
    protected void onError(int code, String msg) {
        mHandler.sendEmptyMessage(61447);
    }
}
