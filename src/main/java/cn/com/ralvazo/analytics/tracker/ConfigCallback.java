/*
 * Receives the result of the online config request. Success stores the JSON object on the owning
 * ConfigManager and then notifies the listener; failure only notifies, leaving any earlier config
 * in place.
 */
package cn.com.ralvazo.analytics.tracker;

import cn.com.ralvazo.analytics.OnConfigUploadCallback;
import cn.com.ralvazo.analytics.request.ResponseCallback;

import org.json.JSONObject;

class ConfigCallback implements ResponseCallback {

    final ConfigManager owner;
    final OnConfigUploadCallback callback;

    ConfigCallback(ConfigManager outer, OnConfigUploadCallback l) {
        this.owner = outer;
        this.callback = l;
    }

    @Override
    public void onError(int code, String error, Exception ex) {
        // The listener is optional; when it is absent, failures pass silently.
        if(this.callback != null) {
            this.callback.configUploadFail();
        }

    }

    @Override
    public void onSuccess(Object data) {
        this.applyConfig((JSONObject)data);
    }

    public void applyConfig(JSONObject config) {
        this.owner.remoteConfig = config;
        if(this.callback != null) {
            this.callback.configUploadComplate();
        }

    }
}
