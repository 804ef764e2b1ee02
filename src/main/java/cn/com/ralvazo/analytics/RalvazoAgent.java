/*
 * Static entry point of the SDK. Every call is forwarded to one AnalyticsTracker or one
 * ConfigManager, both created when the class loads, so all callers in a process feed the same
 * instances. Page start, page end and custom events go to separate tracker methods. Pause and
 * resume reject a null context with a logged error instead of forwarding it. updateOnlineConfig
 * resolves AppConfig before asking ConfigManager to fetch.
 */
package cn.com.ralvazo.analytics;

import android.content.Context;
import android.text.TextUtils;

import cn.com.ralvazo.analytics.tracker.AnalyticsTracker;
import cn.com.ralvazo.analytics.tracker.ConfigManager;
import cn.com.ralvazo.analytics.util.LocationCache;
import cn.com.ralvazo.analytics.util.Logger;

import java.util.Map;

public abstract class RalvazoAgent {
    private static AnalyticsTracker tracker = new AnalyticsTracker();
    private static ConfigManager configManager = new ConfigManager();

    /**
     * Looks the key up in the shared ConfigManager, passing defaultValue along.
     */
    public static String getConfigParams(String key, String defaultValue) {
        return configManager.getString(key, defaultValue);
    }

    /**
     * 自定义事件统计。不一定具有具体业务意义的事件，如用户点击发出，点赞等。
     *
     * @param context 应用上下文
     * @param type 页面类型
     * @param fileId  文章id
     * @param channelId 频道id
     * @param eventID 事件id
     * @param remark 自定义参数
     */
    public static void onEvent(Context context, PageType type, String fileId,String channelId, String eventID, Map remark) {
        tracker.trackPage(context, type, fileId,channelId, eventID, remark);
    }

    /**
     * 页面结束 传入类型 文章id 和频道id
     */
    public static void onPageEnd(PageType type, String fileId,String channelId) {
        tracker.trackActivity(type, fileId,channelId);
    }

    /**
     * 页面起始页面统计
     */
    public static void onPageStart(PageType type, String fileId,String channelId, PageType refPage, String fileRefId, Map remark) {
        tracker.trackActivityWithReferrer(type, fileId,channelId, refPage, fileRefId, remark);
    }

    /**
     * 应用暂停时的统计。
     *
     * @param context 应用上下文
     */
    public static void onPause(Context context) {
        if (context == null) {
            Logger.error("null context cannot onPause");
        } else {
            tracker.onPause(context);
        }
    }

    /**
     * 用户登录
     */
    public static void onProfileSignIn(Context context, String userId,String scope,Map remark) {
        // Sign-ins with a null or empty scope are dropped without reaching the tracker.
        if (!TextUtils.isEmpty(scope)) {
            tracker.trackEvent(context, userId, scope, remark);
        }
    }

    /**
     * Signing off is handled by starting a new tracker session.
     */
    public static void onProfileSignOff(Context context) {
        tracker.startSession(context);
    }


    /**
     * 应用恢复时的统计。
     *
     * @param context 应用上下文
     */
    public static void onResume(Context context) {
        if (context == null) {
            Logger.error("null context cannot onResume");
        } else {
            tracker.onResume(context);
        }
    }

    public static void onkillProcess(Context context) {
        tracker.onKillProcess(context);
    }

    /**
     * 设置用户地理位置。
     *
     * @param latitude
     *            纬度
     * @param longitude
     *            经度
     */
    public static void setLocation(double latitude, double longitude) {
        LocationCache.setLocation(latitude, longitude);
    }

    public static void setup(Context context) {
        tracker.initOnce(context);
    }

    /**
     * 在线更新参数
     */
    public static void updateOnlineConfig(final Context context, OnConfigUploadCallback callback) {
        // AppConfig.setup runs first so the key and host fields are filled before
        // ConfigManager.fetch runs.
        AppConfig.setup(context);
        configManager.fetch(context, callback);
    }

}
