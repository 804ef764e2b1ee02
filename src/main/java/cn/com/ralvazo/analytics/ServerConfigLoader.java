/*
 * Keeps the server-driven ConfigPolicy in static state. loadConfig applies the copy cached in
 * preferences under "server_config" and then requests a new one through SystemConfigRequest on
 * TaskExecutor. ConfigResponseHandler passes the response to updateConfig, which persists it,
 * applies it and marks the config loaded. The requesting flag keeps at most one request in flight.
 */
package cn.com.ralvazo.analytics;

import android.content.Context;
import android.text.TextUtils;

import cn.com.ralvazo.analytics.http.TaskExecutor;
import cn.com.ralvazo.analytics.model.ConfigPolicy;
import cn.com.ralvazo.analytics.request.SystemConfigRequest;
import cn.com.ralvazo.analytics.util.PrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ServerConfigLoader {

    public static ConfigPolicy policy = new ConfigPolicy();

    public static long lastUpdateTime = 0;
    public static boolean configLoaded = false;
    public static boolean requesting = false;

    public static void loadConfig(Context context) {
        String config = PrefsUtil.getConfigPrefs(context).getString(
                "server_config", null);
        // A cached copy makes the policy usable at once, but it sets neither configLoaded nor
        // lastUpdateTime, so isConfigFresh reports stale until a server response arrives.
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject configJson = new JSONObject(config);
                applyConfig(configJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        requestConfig(context);
    }

    public static void updateConfig(Context context, JSONObject data) {
        if(context != null) {
            lastUpdateTime = System.currentTimeMillis();
            PrefsUtil.getConfigPrefs(context).edit()
                    .putString("server_config", data.toString()).commit();
            applyConfig(data);
            configLoaded = true;
        }
    }

    static void applyConfig(JSONObject configJson) {
        policy.parseFrom(configJson);
    }

    public static boolean isConfigLoaded() {
        return configLoaded;
    }

    public static long getSessionTimeout() {
        return policy.getSessionTimeout();
    }

    /**
     * Fresh means a server response was applied less than a day ago. For example, one stored 25
     * hours ago differs from now by more than 86400000 ms and is stale. An update time that is not
     * before now, as after a clock change, also counts as stale. A stale result starts a refresh
     * request.
     */
    public static boolean isConfigFresh(Context context) {
        boolean fresh = false;
        if (isConfigLoaded()
                && lastUpdateTime < System.currentTimeMillis()
                && System.currentTimeMillis() - lastUpdateTime < 24 * 60 * 60 * 1000) {
            fresh = true;
        } else {
            ServerConfigLoader.requestConfig(context);
        }
        return fresh;
    }

    public static int getPolicyType() {
        return policy.getPolicyValue();
    }

    static void requestConfig(Context context) {
        // Sending is skipped while a request is pending; ConfigResponseHandler resets the flag on
        // both success and error.
        if(!requesting){
            requesting = true;
            SystemConfigRequest request = new SystemConfigRequest(context, new ConfigResponseHandler(context));
            TaskExecutor.getInstance().execute(request);
        }
    }

    public static long getUploadInterval() {
        return policy.getUploadInterval();
    }

    public static int getPolicyValue() {
        return policy.getPolicyType();
    }

    public static long getBatchSize() {
        return policy.getBatchSize();
    }

    public static String getSeed() {
        return policy.getSeed();
    }

    public static long getLoseDataTime(){
        return policy.getLoseDataTime();
    }

    public static long getLoseDataCount(){
        return policy.getLoseDataCount();
    }

}
