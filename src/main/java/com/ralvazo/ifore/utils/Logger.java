package com.ralvazo.ifore.utils;

import android.util.Log;

import com.ralvazo.ifore.BuildConfig;

import java.util.Map;

/**
 * Thin wrapper over android.util.Log; a message is written only when its level is at least
 * BuildConfig.LOG_LEVEL (a release build sets 7, so it writes nothing).
 */
public class Logger {

    public static void d(String tag, String msg) {
        if (Log.DEBUG >= BuildConfig.LOG_LEVEL) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (Log.INFO >= BuildConfig.LOG_LEVEL) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (Log.WARN >= BuildConfig.LOG_LEVEL) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (Log.ERROR >= BuildConfig.LOG_LEVEL) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    /**
     * Logs the parameters of a request as key=value lines.
     */
    public static void logHttpParams(String tag, Map<String, String> params) {
        if (params == null) {
            d(tag, "params: null");
            return;
        }
        StringBuilder sb = new StringBuilder("params:");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append("\n").append(entry.getKey()).append("=").append(entry.getValue());
        }
        d(tag, sb.toString());
    }
}
