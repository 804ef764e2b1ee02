/*
 * Receives the result of a server configuration request. A success hands the JSONObject to
 * ServerConfigLoader.updateConfig, and both outcomes clear ServerConfigLoader.requesting so a
 * later requestConfig call can send again.
 */
package cn.com.ralvazo.analytics;

import android.content.Context;

import cn.com.ralvazo.analytics.request.ResponseCallback;

import org.json.JSONObject;

final class ConfigResponseHandler implements ResponseCallback {
    final Context context;

    ConfigResponseHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onError(int code, String message, Exception e) {
        ServerConfigLoader.requesting = false;
    }

    @Override
    public void onSuccess(Object result) {
        // The result is cast, so it must be a JSONObject.
        handleConfig((JSONObject) result);
    }

    public void handleConfig(JSONObject data) {
        ServerConfigLoader.updateConfig(context.getApplicationContext(), data);
        ServerConfigLoader.requesting = false;
    }


}
