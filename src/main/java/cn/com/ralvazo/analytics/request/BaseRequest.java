package cn.com.ralvazo.analytics.request;

import android.content.Context;

import cn.com.ralvazo.analytics.AppConfig;
import cn.com.ralvazo.analytics.SdkVersion;
import cn.com.ralvazo.analytics.http.HttpMethod;
import cn.com.ralvazo.analytics.http.HttpResponse;
import cn.com.ralvazo.analytics.http.Request;
import cn.com.ralvazo.analytics.util.Clock;
import cn.com.ralvazo.analytics.util.DeviceInfoUtil;
import cn.com.ralvazo.analytics.util.Logger;
import cn.com.ralvazo.analytics.util.Md5Util;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request is a POST to host plus endpoint, with common signed parameters.
 */
public abstract class BaseRequest implements Request {

    final String tag = getClass().getSimpleName();
    protected ResponseCallback listener;
    private String appVersion;

    public BaseRequest(Context context, ResponseCallback callback) {
        this.appVersion = DeviceInfoUtil.getAppVersionName(context);
        this.listener = callback;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    /**
     * Concatenates the values of checkSumKeys in the given order, skipping keys that are absent,
     * then appends a fixed salt and the suffix and returns the MD5 hex.
     */
    protected String buildChecksum(Map<String, String> params, String... checkSumKeys) {
        StringBuilder notionBuilder = new StringBuilder();
        String tmp;
        for (String key : checkSumKeys) {
            tmp = params.get(key);
            if (tmp != null) {
                // Values are joined with no separator, so "ab"+"c" and "a"+"bc" give the same
                // checksum.
                notionBuilder.append(tmp);
            }
        }
        // 最后拼接数据
        notionBuilder.append("CHECKSUM_SALT").append(getChecksumSuffix());
        return Md5Util.md5(notionBuilder.toString());
    }

    @Override
    public void onError(int statusCode, String error, Exception e) {
        Logger.logError(tag, statusCode + " == " + error, e);
        if (listener != null) {
            listener.onError(statusCode, error, e);
        }
    }

    @Override
    public void onResponse(HttpResponse response) {
        String str = null;
        try {
            // Decodes as UTF-8; the fallback to the platform charset only runs if UTF-8 is
            // reported unsupported.
            str = new String(response.data, "utf-8");
        } catch (UnsupportedEncodingException e) {
            str = new String(response.data);
        }
        Logger.logTag(tag, "response: " + str);
        handleResponse(str);
    }

    protected abstract void onSuccess(Object obj);

    /**
     * Only code 1 counts as success; any other or missing code is reported through onError with
     * the mapped ResultCode.
     */
    protected void handleResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // optInt yields 0 when "code" is absent, and 0 maps to ERROR_UNKOWN.
            int responseCode = jsonObject.optInt("code");
            ResultCode resultCode = ResultCode.fromCode(responseCode);
            switch (resultCode) {
                case SUCCUSS:
                    // Server time is recorded before onSuccess runs, so callbacks already see the
                    // updated clock.
                    Clock.setSystemTime(jsonObject.optLong("systemTime"));
                    onSuccess(jsonObject.opt("result"));
                    break;
                default:
                    onError(resultCode.getCode(), resultCode.getMessage(), null);
                    break;
            }
        } catch (JSONException e) {
            onError(ResultCode.ERROR_JSON.getCode(), ResultCode.ERROR_JSON.getMessage(), e);
        }
    }

    protected abstract void fillParams(Map<String, String> paramMap);

    @Override
    public Map getParams() {
        // TreeMap keeps keys sorted, so the parameter order is the same on every call regardless
        // of insertion order.
        Map p = new TreeMap();

        p.put("appKey", AppConfig.getAppkey());
        p.put("subAppKey", AppConfig.getSubAppKey());
        p.put("appVersion", appVersion);
        p.put("sdkVersion", SdkVersion.version);
        // Passing null means no permission check runs; this returns the cached value, which stays
        // empty until getImei has run with a Context.
        p.put("devId", DeviceInfoUtil.getImei(null));
        // Subclass parameters are added after the common ones, so a subclass can overwrite any of
        // them before the checksum is taken.
        fillParams(p);

        // The checksum is computed from the map as it stands after fillParams, and is added last
        // so it is never part of its own input.
        p.put("checkSum", buildChecksum(p, getChecksumKeys()));
        return p;
    }

    @Override
    public final String getUrl() {
        return AppConfig.getHost() + getEndpoint();
    }

    protected String getChecksumSuffix() {
        return "";
    }

    protected abstract String[] getChecksumKeys();

    protected abstract String getEndpoint();

}
