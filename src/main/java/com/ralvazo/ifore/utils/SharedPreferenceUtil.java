package com.ralvazo.ifore.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvazo.ifore.application.FrontierApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's stored values (user data, sessions, search history, ad and guide state), kept in one
 * preferences file.
 */
public class SharedPreferenceUtil {

    public static final String SP_NAME = "ifore";

    static final String KEY_USER_JSON = "userJsonData";
    static final String KEY_SN_CHECK_LOGIN = "sn_check_login";
    static final String KEY_SN_CHECK_PREVIOUS = "sn_check_previous";
    static final String KEY_RALVAZO_SESSION_ID = "ralvazoSessionId";
    static final String KEY_LAST_LOGIN_PHONE = "lastLoginPhone";
    static final String KEY_GUIDE_VERSION = "lastShowGuideVersion";
    static final String KEY_SEARCH_HISTORY = "searchHistory";
    static final String KEY_AD_IMG_URL = "adImgUrl";
    static final String KEY_AD_JSON = "adJson";
    static final String KEY_COMMENT_COUNT = "commentCount_";
    static final String KEY_SHARE_COUNT = "shareCount_";

    private static SharedPreferences getSp(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences getSp() {
        return getSp(FrontierApplication.getInstance());
    }

    public static void saveString(String key, String value) {
        getSp().edit().putString(key, value).commit();
    }

    public static String getString(String key) {
        return getSp().getString(key, null);
    }

    public static void putBoolean(String key, boolean value) {
        getSp().edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getSp().getBoolean(key, defValue);
    }

    public static void setUserJsonData(String json) {
        saveString(KEY_USER_JSON, json);
    }

    public static String getUserJsonData() {
        return getString(KEY_USER_JSON);
    }

    public static void saveUserSystemCodeSnCheckLogin(String code) {
        saveString(KEY_SN_CHECK_LOGIN, code);
    }

    public static String getUserSystemCodeSnCheckLogin() {
        return getString(KEY_SN_CHECK_LOGIN);
    }

    public static void saveUserSystemCodeSnCheckPreviou(String code) {
        saveString(KEY_SN_CHECK_PREVIOUS, code);
    }

    public static String getUserSystemCodeSnCheckPrevious() {
        return getString(KEY_SN_CHECK_PREVIOUS);
    }

    /**
     * A null session id removes the stored one.
     */
    public static void saveRalvazoBBSRequestSessionId(String sessionId) {
        if (sessionId == null) {
            getSp().edit().remove(KEY_RALVAZO_SESSION_ID).commit();
        } else {
            saveString(KEY_RALVAZO_SESSION_ID, sessionId);
        }
    }

    public static String getRalvazoBBSRequestSessionId() {
        return getString(KEY_RALVAZO_SESSION_ID);
    }

    public static void saveLastLoginPhone(String phone) {
        saveString(KEY_LAST_LOGIN_PHONE, phone);
    }

    public static String getLastLoginPhone() {
        return getString(KEY_LAST_LOGIN_PHONE);
    }

    /**
     * Records that the guide of the current version code has been shown.
     */
    public static void saveVersion() {
        getSp().edit().putInt(KEY_GUIDE_VERSION, CommonUtils.getVersionCode()).commit();
    }

    /**
     * The version code whose guide was last shown, 0 when none was.
     */
    public static int getLastShowGuideVersion() {
        return getSp().getInt(KEY_GUIDE_VERSION, 0);
    }

    /**
     * A copy the caller may change; empty when nothing is stored.
     */
    public static Set<String> getSearchHistory() {
        return new HashSet<String>(getSp().getStringSet(KEY_SEARCH_HISTORY, new HashSet<String>()));
    }

    /**
     * Null removes the stored history.
     */
    public static void saveSearchHistory(Set<String> history) {
        if (history == null) {
            getSp().edit().remove(KEY_SEARCH_HISTORY).commit();
        } else {
            getSp().edit().putStringSet(KEY_SEARCH_HISTORY, new HashSet<String>(history)).commit();
        }
    }

    public static void addUserCommentCount(String uid) {
        addCount(KEY_COMMENT_COUNT + uid);
    }

    public static void addUserShareCount(String uid) {
        addCount(KEY_SHARE_COUNT + uid);
    }

    private static void addCount(String key) {
        SharedPreferences sp = getSp();
        sp.edit().putInt(key, sp.getInt(key, 0) + 1).commit();
    }

    /**
     * The URL of the start-page image last downloaded.
     */
    public static String getCurrentAdImgURL(Context context) {
        return getSp(context).getString(KEY_AD_IMG_URL, null);
    }

    public static void setAdImgURL(Context context, String url) {
        getSp(context).edit().putString(KEY_AD_IMG_URL, url).commit();
    }

    /**
     * The raw reply of the last start-page request.
     */
    public static void setAdJson(String json) {
        saveString(KEY_AD_JSON, json);
    }
}
