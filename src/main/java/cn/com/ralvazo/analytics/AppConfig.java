/*
 * Holds the app key, sub app key and upload host as static strings shared by the whole SDK. setup
 * fills any that are still null through AppUtil.getMetaData, so values given to setAppkey or
 * setChannel before setup are kept.
 */
package cn.com.ralvazo.analytics;

import android.content.Context;

import cn.com.ralvazo.analytics.util.AppUtil;
import cn.com.ralvazo.analytics.util.Logger;

public abstract class AppConfig {
    static String host;
    static String APPKEY;
    static String SUBAPPKEY;

    public static String getAppkey() {
        return APPKEY == null ? "" : APPKEY;
    }

    /**
     * Unlike the two key getters, this returns null when no host was set or found.
     */
    public static String getHost() {
        return host;
    }

    public static String getSubAppKey() {
        return SUBAPPKEY == null ? "" : SUBAPPKEY;
    }

    public static void setAppkey(String appkey) {
        APPKEY = appkey;
    }

    public static void setChannel(String channel) {
        SUBAPPKEY = channel;
    }

    /**
     * 初始化appkey和上传服务器地址
     *
     * @param context the context
     */
    public static void setup(Context context) {
        // Only null fields are looked up, so a second setup call leaves resolved values alone.
        if (APPKEY == null) {
            APPKEY = AppUtil.getMetaData(context, "ralvazoAppKey");
            Logger.debug("appkey:" + APPKEY);
        }
        if (SUBAPPKEY == null) {
            SUBAPPKEY = AppUtil.getMetaData(context, "ralvazoSubAppKey");
        }
        if (host == null) {
            host = AppUtil.getMetaData(context, "ralvazoServerPath");
        }
    }
}
