/*
 * Supplies the URL, signed parameters and response routing shared by the volunteer requests.
 * getParams adds the common session parameters, then the subclass's own through initParams, then a
 * checksum over the keys from getCheckSumKeys. handleRespose stores the session id and seed,
 * parses the JSON into the subclass's result type, and calls exactly one of onResponse or
 * onErrorResponse.
 */
package com.ralvazo.ifore.volunteer.net;

import com.ralvazo.ifore.config.ConfigManager;
import com.ralvazo.ifore.net.AppRequset;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.JsonUtils;
import com.ralvazo.ifore.utils.ralvazo.RalvazoSecurityUtils;
import com.ralvazo.ifore.volunteer.bean.BaseBean;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 该类主要用于处理request中param需要的session id与check_sum，以及返回序列化时候，返回的enorthSessionId， seed字段
 * @param <T>
 */
public abstract class VolunteerBaseRequest<T extends BaseBean> extends AppRequset implements VolunteerParamKeys{
    static int CODE_NORMAL = 1;
    static int SESSION_ID_OVERDUE = -1;
    static int CHECK_SUM_WRONG = -2;

    static String seed = "";

    protected BaseBean mError;
    protected T mResult;
    private int mResultCode;
    protected Class<T> mResultClass;

    public VolunteerBaseRequest(Class<T> cls) {
        this.mResultClass = cls;
    }

    @Override
    public String getUrl() {
        return ConfigManager.instance().getIforeVunloteerHost() + getApiPath() + getApiAction();
    }

    protected String getApiPath() {
        return "Api/Api!";
    }

    @Override
    protected void handleRespose(String response) {
        // These are stored before parsing, so the session id and seed change even when the body
        // fails to parse or carries an error code.
        RalvazoSecurityUtils.updateSession(JsonUtils.optString(response, "result",
                "ralvazoSessionId"));
        RalvazoSecurityUtils.updateSeed(JsonUtils.optString(response, "result",
                    "seed"));

        Gson gson = new Gson();
        try {
            mResult = gson.fromJson(response, mResultClass);
        } catch (Exception e) {
            e.printStackTrace();
            // A body that does not fit the result type is read again as a plain BaseBean to
            // recover its code and message.
            try {
                mError = gson.fromJson(response, BaseBean.class);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        if(mResult != null){
            mResultCode = mResult.getCode();
        } else if(mError != null){
            mResultCode = mError.getCode();
        }
        if(-1004000000 == mResultCode || -1003000000 == mResultCode){
            // session失效，登出
            CommonUtils.logout();
        }

        // Success needs both a parsed result and code CODE_NORMAL (1); a code of 1 found only in
        // the BaseBean fallback still goes to onErrorResponse.
        if (mResult != null && mResultCode == CODE_NORMAL) {
            onResponse(mResult);
        } else {
            String msg = "";
            if(mError != null){
                msg = mError.getMessage();
            }else if(mResult != null){
                msg = mResult.getMessage();
            }
            onErrorResponse(mResultCode, msg);
        }
    }

    @Override
    protected void handleError() {
        // When handleError runs, onErrorResponse gets code -65535 and a null message, so
        // subclasses must cope with a null s.
        onErrorResponse(-65535, null);
    }

    protected abstract void initParams(Map<String, String> params);
    protected abstract void onResponse(T mResult);
    protected abstract void onErrorResponse(int mResultCode, String s);
    protected abstract String getApiAction();
    protected abstract String[] getCheckSumKeys();

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        RalvazoSecurityUtils.addRalvazoCommonParams(params, RalvazoSecurityUtils.FLAG_ADD_SESSION_ID);
        // initParams runs before the checksum so subclass keys such as topicId or idNumber are in
        // the map when creatCheckSum reads it.
        initParams(params);
        String checksum = RalvazoSecurityUtils.creatCheckSum(params, getCheckSumKeys());
        if (checksum != null) {
            params.put("check_sum", checksum);
        }
        return params;
    }

}
