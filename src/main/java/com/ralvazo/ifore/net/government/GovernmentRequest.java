package com.ralvazo.ifore.net.government;

import com.ralvazo.ifore.bean.government.BaseBean;
import com.ralvazo.ifore.config.ConfigManager;
import com.ralvazo.ifore.net.AppRequset;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the government appeal requests. Every call goes to the government host's
 * question/httpservice.do and names what it wants in the "action" param. The reply is
 * {"error_num":0,"error_msg":"...","data":...}: error_num 0 is success, any other number is an
 * error whose error_msg is passed on.
 */
public abstract class GovernmentRequest<T extends BaseBean> extends AppRequset implements GoverKeys {

    protected Class<T> mResultClass;

    public GovernmentRequest(Class<T> cls) {
        mResultClass = cls;
    }

    @Override
    public String getUrl() {
        return ConfigManager.instance().getIforeGovernmentHost() + URL_governmentQuestion;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        initParams(params);
        return params;
    }

    @Override
    protected void handleRespose(String response) {
        T result = null;
        try {
            result = new Gson().fromJson(response, mResultClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A body that is no bean of this request counts as an error without a message, so the
        // screen shows its own text.
        if (result == null) {
            onError(-1, null);
        } else if (result.getError_num() == 0) {
            onResponse(result);
        } else {
            onError(result.getError_num(), result.getError_msg());
        }
    }

    @Override
    protected void handleError() {
        onError(-1, null);
    }

    protected abstract void initParams(Map<String, String> params);

    protected abstract void onResponse(T resultBean);

    protected abstract void onError(int code, String msg);
}
