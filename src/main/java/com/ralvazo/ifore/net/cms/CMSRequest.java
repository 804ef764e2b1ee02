package com.ralvazo.ifore.net.cms;

import android.net.Uri;

import com.android.volley.Request;
import com.ralvazo.ifore.bean.rootbean.BaseBean;
import com.ralvazo.ifore.config.ConfigManager;
import com.ralvazo.ifore.net.AbsRalvazoRequest;
import com.ralvazo.ifore.utils.AppConfig;
import com.ralvazo.ifore.utils.Coder;
import com.ralvazo.ifore.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the news CMS requests: URL = CMS host + getApiPath() + getApiUrl(), sent as GET with
 * the parameters in the query string (a subclass may switch to POST). Every request carries
 * appid, uid, devid and appversion, its own parameters (initParams) and a token: the md5 of the
 * values named by getTokenKeys, in order, followed by the CMS key. The reply is a BaseBean
 * (code 1 = success).
 */
public abstract class CMSRequest<T extends BaseBean> extends AbsRalvazoRequest<T> {

    public static final String API_PATH = "mobile/app/api/ApiAction!";
    public static final String TOKEN_KEY = "YOUR_CMS_TOKEN_KEY";

    /**
     * The user the request was made for (null when nobody was logged in, as ChannelManager keeps
     * it).
     */
    protected String curUid;

    public CMSRequest(Class<T> cls) {
        super(cls);
        curUid = CommonUtils.isLogin() ? CommonUtils.getUId() : null;
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        String url = ConfigManager.instance().getIforeCMSHost() + getApiPath() + getApiUrl();
        if (getMethod() != Request.Method.GET) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : getParams().entrySet()) {
            if (entry.getValue() != null) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build().toString();
    }

    protected String getApiPath() {
        return API_PATH;
    }

    protected abstract String getApiUrl();

    protected abstract String[] getTokenKeys();

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put(APPID, String.valueOf(AppConfig.APPID_VALUE));
        params.put("uid", curUid == null ? CommonUtils.getUId() : curUid);
        params.put(DEVID, CommonUtils.getDevID());
        params.put(APPVER, CommonUtils.getAppVersionString());
        initParams(params);
        addToken(params, getTokenKeys());
        return params;
    }

    protected void initParams(Map<String, String> params) {
    }

    /**
     * Adds token = md5(values of tokenKeys in order, missing ones left out, + TOKEN_KEY); no
     * token when the list is empty.
     */
    protected void addToken(Map<String, String> params, String[] tokenKeys) {
        if (tokenKeys == null || tokenKeys.length == 0) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (String key : tokenKeys) {
            String value = params.get(key);
            if (value != null) {
                sb.append(value);
            }
        }
        sb.append(TOKEN_KEY);
        params.put(TOKEN, Coder.md5(sb.toString()));
    }
}
