/*
 * Holds the remote configuration and starts fetching it through the shared TaskExecutor; reads
 * fall back to defaults until a fetch succeeds.
 */
package cn.com.ralvazo.analytics.tracker;

import android.content.Context;

import cn.com.ralvazo.analytics.OnConfigUploadCallback;
import cn.com.ralvazo.analytics.http.TaskExecutor;
import cn.com.ralvazo.analytics.request.OnlineConfigRequest;
import cn.com.ralvazo.analytics.util.DeviceInfoUtil;

import org.json.JSONObject;

public class ConfigManager {
    JSONObject remoteConfig;

    /**
     * Returns the default while no config has arrived, or when the key is absent.
     */
    public String getString(String key, String defaultValue) {
        return this.remoteConfig != null ? this.remoteConfig.optString(key, defaultValue) : defaultValue;
    }

    public void fetch(Context context, OnConfigUploadCallback callback) {
        DeviceInfoUtil.getImei(context.getApplicationContext());
        OnlineConfigRequest request = new OnlineConfigRequest(context, new ConfigCallback(this, callback));
        TaskExecutor.getInstance().execute(request);
    }
}
