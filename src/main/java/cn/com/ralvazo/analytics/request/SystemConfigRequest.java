package cn.com.ralvazo.analytics.request;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

public class SystemConfigRequest extends BaseRequest {

    public SystemConfigRequest(Context context, ResponseCallback callback) {
        super(context, callback);
    }

    @Override
    protected String[] getChecksumKeys() {
        // devId is sent but not signed here, so a changed devId does not change the checksum.
        return new String[] {"appKey", "appVersion", "sdkVersion"};
    }

    /**
     * Sends only the common parameters.
     */
    @Override
    protected void fillParams(Map<String, String> paramMap) {

    }

    @Override
    protected String getEndpoint() {
        return "getSystemConfig";
    }

    @Override
    protected void onSuccess(Object obj) {
        // Throws ClassCastException if "result" is not a JSON object, for example when it is
        // absent.
        JSONObject dataJsonObject = (JSONObject) obj;
        if (listener != null) {
            listener.onSuccess(dataJsonObject);
        }
    }
}
