/*
 * Owns the current session id and the user profile, keeping the profile in the config preferences.
 * A new session id is made when the user is set, changed or cleared, when the session is declared
 * invalid, or when an id is first requested. Each change reaches the SessionListener with both the
 * old and the new id. saveSession records an id and its info in the current preferences.
 */
package cn.com.ralvazo.analytics.tracker;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.ralvazo.analytics.model.UserProfile;
import cn.com.ralvazo.analytics.util.AppUtil;
import cn.com.ralvazo.analytics.util.Clock;
import cn.com.ralvazo.analytics.util.DeviceInfoUtil;
import cn.com.ralvazo.analytics.util.JsonUtil;
import cn.com.ralvazo.analytics.util.Logger;
import cn.com.ralvazo.analytics.util.Md5Util;
import cn.com.ralvazo.analytics.util.PrefsUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionManager {
    private String sessionId;
    /**
     * Told of every session id change; may be null.
     */
    private SessionListener listener;
    /**
     * 用户信息
     */
    private UserProfile userInfo;

    SessionManager(SessionListener listener) {
        this.listener = listener;
    }


    /**
     * 创建sessionId
     *
     * @param ctx
     * @return
     */
    private String buildSessionId(Context ctx) {
        // Md5Util.md5Strings over a fixed prefix, the app's stored or newly created UUID and the
        // current time, so each call yields a different id.
        return Md5Util.md5Strings("A", AppUtil.getOrCreateUuid(ctx), String.valueOf(Clock.now()));
    }


    public String getSessionId() {
        return this.sessionId;
    }

    /**
     * 清除用户信息
     *
     * @param ctx
     */
    public void clearUser(Context ctx) {
        this.userInfo = null;
        SharedPreferences prefs = PrefsUtil.getConfigPrefs(ctx);
        prefs.edit().remove("userinfo").commit();
        this.setSessionId(this.buildSessionId(ctx));
    }

    /**
     * 设置用户信息
     *
     * @param ctx
     * @param userProfile
     */
    public void setUserInfo(Context ctx, UserProfile userProfile) {
        // Loading the cached profile first makes a profile equal to the stored one a no-op, even
        // right after startup.
        UserProfile oldUser = this.getUserInfo(ctx);
        if(userProfile != oldUser && (this.userInfo == null || !this.userInfo.equals(userProfile))) {
            // Passing null while a user is present clears it as clearUser does; passing null with
            // no user does nothing.
            if(userProfile == null) {
                this.clearUser(ctx);
            } else {
                this.userInfo = userProfile;
                SharedPreferences prefs = PrefsUtil.getConfigPrefs(ctx);
                prefs.edit().putString("userinfo",
                        JsonUtil.toJsonBean(userProfile).toString()).commit();
                this.setSessionId(this.buildSessionId(ctx));
            }
        }

    }

    /**
     * 保存当前sessionId
     *
     * @param ctx
     * @param sessionId
     */
    public void saveSession(Context ctx, String sessionId) {
        SharedPreferences currentPrefs = PrefsUtil.getCurrentPrefs(ctx);
        String sessions = currentPrefs.getString("sessions", null);
        JSONArray sessionArray;
        // A missing or unparsable list starts a new one; ids are appended without a duplicate
        // check, so saving the same id twice lists it twice.
        if(sessions == null) {
            sessionArray = new JSONArray();
        } else {
            try {
                sessionArray = new JSONArray(sessions);
            } catch (JSONException ex) {
                sessionArray = new JSONArray();
            }
        }

        sessionArray.put(sessionId);
        SharedPreferences.Editor edit = currentPrefs.edit();
        edit.putString("sessions", sessionArray.toString());
        // Info is stored under the id plus "_info" and is replaced if that id is saved again.
        edit.putString(sessionId + "_info", this.buildSessionInfo(ctx, sessionId));
        edit.commit();
    }

    public void setSessionId(String sessionId) {
        String oldSessionId = this.sessionId;
        this.sessionId = sessionId;
        if(this.listener != null) {
            // On the first assignment, the old id passed is null.
            this.listener.onSessionChange(oldSessionId, sessionId);
        }

    }

    /**
     * 获取用户信息
     *
     * @param ctx
     * @return
     */
    public UserProfile getUserInfo(Context ctx) {
        // The profile is read from the config preferences only while none is in memory; a parse
        // failure leaves it null, so the next call tries again.
        if(ctx != null && this.userInfo == null) {
            SharedPreferences prefs = PrefsUtil.getConfigPrefs(ctx);
            String cached = prefs.getString("userinfo", null);
            if(cached != null) {
                try {
                    JSONObject json = new JSONObject(cached);
                    this.userInfo = new UserProfile(json);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }

        return this.userInfo;
    }

    /**
     * 构建session信息
     *
     * @param ctx
     * @param sessionId
     * @return
     */
    String buildSessionInfo(Context ctx, String sessionId) {
        JSONObject sessionInfo = new JSONObject();

        try {
            sessionInfo.put("sessionId", sessionId);
            sessionInfo.put("appVersion", DeviceInfoUtil.getAppVersionName(ctx)); //应用版本
            sessionInfo.put("devId", DeviceInfoUtil.getImei(ctx));  //设备id
            // User fields are added only when a profile is already in memory; this method does not
            // read the preferences.
            if(this.userInfo != null) {
                sessionInfo.put("userId", this.userInfo.getUserId());//用户id
                sessionInfo.put("userScope", this.userInfo.getUserScope());//用户管理域
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return sessionInfo.toString();
    }

    /**
     * session失效回调
     *
     * @param ctx
     */
    public void onSessionInvalid(Context ctx) {
        Logger.debug("sessionInvalid");
        this.setSessionId(this.buildSessionId(ctx));
    }

    /**
     * Creates an id only on the first call; later calls return the same one until something
     * replaces it.
     */
    public String getOrCreateSessionId(Context ctx) {
        if(this.sessionId == null) {
            this.setSessionId(this.buildSessionId(ctx));
        }
        return this.sessionId;
    }


}
