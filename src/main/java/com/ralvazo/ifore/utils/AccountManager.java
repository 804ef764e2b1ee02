/*
 * Keeps the signed-in user as one shared UserInfo, mirrored as JSON through SharedPreferenceUtil
 * so it outlasts the process. init must run before getInstance, which returns null until then;
 * getUser loads lazily, setUser decodes and saves, and logout clears both copies.
 */
package com.ralvazo.ifore.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ralvazo.ifore.bean.UserInfo;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class AccountManager {

    private Context mContext;
    private static UserInfo myUserInfo;

    static AccountManager static_instance;

    public static void init(Context context) {
        static_instance = new AccountManager(context);
    }

    public static AccountManager getInstance() {
        return static_instance;
    }

    private AccountManager(Context context) {
        // Keeps the application context so the singleton never holds an Activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Gets user, loading it from the stored JSON on first access.
     *
     * @return the user
     */
    public UserInfo getUser() {
        // Parses only if nothing is cached and the stored JSON is non-empty, so after logout this
        // returns null.
        if(myUserInfo==null&&!TextUtils.isEmpty(SharedPreferenceUtil.getUserJsonData())){
            Gson gson =new Gson();
            myUserInfo = gson.fromJson(SharedPreferenceUtil.getUserJsonData(), UserInfo.class);
        }
        return myUserInfo;
    }

    public UserInfo setUser(String userStr){
        return setUser(JsonUtils.fromJson(userStr, UserInfo.class));
    }

    /**
     * Sets user.
     *
     * @param user the user
     */
    public UserInfo setUser(UserInfo user) {
        try {
            if (user.getTruename() != null) {
                // Decodes the URL-encoded true name, so "a%20b" becomes "a b" before caching.
                String trueName = URLDecoder.decode(user.getTruename(), "utf-8");
                user.setTruename(trueName);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Gson gson = new Gson();
        // Appends "?a=" plus the current milliseconds, so the saved head image URL changes on
        // every save.
        user.setHeadimg(user.getHeadimg() + "?a=" + System.currentTimeMillis());
        myUserInfo = user;
        SharedPreferenceUtil.setUserJsonData(gson.toJson(user));
        return myUserInfo;
    }

    public void logout() {
        myUserInfo = null;
        SharedPreferenceUtil.setUserJsonData("");
    }

    public String getUId() {
        UserInfo user = getUser();
        String uId;
        if (user == null) {
            // No user yields "0" rather than null.
            uId = "0";
        } else {
            uId = user.getUserId();
        }
        return uId;
    }
}
