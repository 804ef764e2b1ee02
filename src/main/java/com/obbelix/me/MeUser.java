/*
 * Represents the "_User" record as a MeObject that stamps device details into itself when
 * constructed, and talks to the user endpoint under MeCloud.getUserUrl() for login, password-less
 * login and sign-up. Each request builds a TextHttpResponseHandler whose success branch parses the
 * reply as JSON, turns a reply containing "errCode" into a MeException, and otherwise merges the
 * reply into a user. The signed-in user is kept as a JSON string under "info" in the private
 * "_user" shared preferences: saveUserLocal writes it, getCurrentUser reads it and logout removes
 * it. MeCloud.context must be set before any constructor runs, because putDeviceInfo reads the
 * package name from it.
 */
package com.obbelix.me;

import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

public class MeUser extends MeObject {
    public MeUser() {
        super("_User");
        putDeviceInfo();
    }

    public MeUser(JSONObject obj) {
        super("_User", obj);
        putDeviceInfo();
    }

    /**
     * Adds four device fields, with the model prefixed by "Android ", so a model "X" gives device
     * "Android X".
     */
    private void putDeviceInfo() {
        this.put("package", MeCloud.context.getPackageName());
        this.put("device", "Android " + Build.MODEL);
        this.put("system", Build.VERSION.RELEASE);
        this.put("manufacturer", Build.MANUFACTURER);
    }

    /**
     * Checks the username before the password, so the username error is reported first; on success
     * the caller gets a new MeUser built from the reply, not an existing instance.
     */
    public static void login(String username, String password, final LoginCallback callback) {
        if (username == null && callback != null) {
            callback.onFailure(MeException.USERNAME_MISSING_ERR);
            return;
        }
        if (password == null && callback != null) {
            callback.onFailure(MeException.PASSWORD_MISSING_ERR);
            return;
        }

        TextHttpResponseHandler handler = new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject res = JSONObject.parseObject(responseString);
                // An "errCode" key marks a server-side error even though the HTTP call itself
                // succeeded.
                if (res.containsKey("errCode")) {
                    if (callback != null) {
                        callback.onFailure(new MeException(res));
                    }
                } else {
                    // The user is persisted before the callback runs, so getCurrentUser inside
                    // onSuccess already sees it.
                    MeUser user = new MeUser(res);
                    user.saveUserLocal();
                    if (callback != null) {
                        callback.onSuccess(user);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (callback != null) {
                    callback.onFailure(MeException.CONNECTION_SERVER_ERR);
                }
            }
        };
        String url;
        try {
            // Credentials go as UTF-8 URL-encoded query parameters of a GET, e.g. user "a b" and
            // password "x&y" give "login?username=a+b&password=x%26y".
            url = MeCloud.getUserUrl() + "login?username=" + encodeParam(username) + "&password=" + encodeParam(password);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(MeException.LOCAL_INVALID_ERR);
            }
            return;
        }
        MeCloud.get(url, handler);
    }

    private static String encodeParam(String value) throws UnsupportedEncodingException {
        // String.valueOf turns a null value into the text "null" before encoding.
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    protected MeUser getCurrentUser() {
        // Reads the JSON written by saveUserLocal and returns null when nothing is stored, e.g.
        // before any login or after logout.
        String userInfo = MeCloud.context.getSharedPreferences("_user", Context.MODE_PRIVATE).getString("info", null);
        if (userInfo != null) {
            return new MeUser(JSONObject.parseObject(userInfo));
        }
        return null;
    }

    /**
     * Takes the credentials from this object's own "username" and "password" fields, and on
     * success fills this same instance instead of creating a new one.
     */
    public void login(final LoginCallback callback) {
        final String username = this.getString("username");
        final String password = this.getString("password");
        if (username == null && callback != null) {
            callback.onFailure(MeException.USERNAME_MISSING_ERR);
            return;
        }
        if (password == null && callback != null) {
            callback.onFailure(MeException.PASSWORD_MISSING_ERR);
            return;
        }

        TextHttpResponseHandler handler = new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject res = JSONObject.parseObject(responseString);
                if (res.containsKey("errCode")) {
                    if (callback != null) {
                        callback.onFailure(new MeException(res));
                    }
                } else {
                    // Merging comes before saving so that the stored string includes the fields
                    // returned by the server.
                    copySelf(res);
                    saveUserLocal();
                    if (callback != null) {
                        callback.onSuccess(MeUser.this);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (callback != null) {
                    callback.onFailure(MeException.CONNECTION_SERVER_ERR);
                }
            }
        };
        String url;
        try {
            url = MeCloud.getUserUrl() + "login?username=" + encodeParam(username) + "&password=" + encodeParam(password);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(MeException.LOCAL_INVALID_ERR);
            }
            return;
        }
        MeCloud.get(url, handler);
    }

    /**
     * Posts the pending changes, including the username put here, and does not persist the user
     * locally on success.
     */
    public void loginWithoutPwd(String username, final SignUpCallback callback) {
        this.put("username", username);

        TextHttpResponseHandler handler = new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject res = JSONObject.parseObject(responseString);
                if (res.containsKey("errCode")) {
                    if (callback != null) {
                        callback.onFailure(new MeException(res));
                    }
                } else {
                    // Pending changes are cleared once the server accepts them, so a later post
                    // sends only newer edits.
                    MeUser.this.dirty.clear();
                    copySelf(res);
                    if (callback != null) {
                        callback.onSuccess(MeUser.this);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (callback != null) {
                    callback.onFailure(MeException.CONNECTION_SERVER_ERR);
                }
            }
        };
        StringEntity entity = null;
        try {
            // Only the pending changes in dirty form the body, not the whole object.
            entity = new StringEntity(this.dirty.toJSONString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(MeException.LOCAL_INVALID_ERR);
            }
            return;
        }
        MeCloud.post(MeCloud.getUserUrl() + "loginWithoutPwd", entity, handler);
    }

    public void logout() {
        // The stored record is removed before the fields are cleared, and getCurrentUser returns
        // null afterwards.
        removeUserLocal();
        this.clear();
    }

    public void modPwd() {
    }

    protected void removeUserLocal() {
        // commit writes synchronously on the calling thread.
        MeCloud.context.getSharedPreferences("_user", Context.MODE_PRIVATE).edit()
                .remove("info").commit();
    }

    protected void saveUserLocal() {
        // Stores toString() under "info", and getCurrentUser parses it back with
        // JSONObject.parseObject, so toString must yield JSON.
        MeCloud.context.getSharedPreferences("_user", Context.MODE_PRIVATE).edit()
                .putString("info", this.toString()).commit();
    }

    /**
     * Posts the pending changes to "signUp"; on success it clears them, merges the reply into this
     * object and persists it locally, like the instance login.
     */
    public void signUp(final SignUpCallback callback) {
        TextHttpResponseHandler handler = new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject res = JSONObject.parseObject(responseString);
                if (res.containsKey("errCode")) {
                    if (callback != null) {
                        callback.onFailure(new MeException(res));
                    }
                } else {
                    MeUser.this.dirty.clear();
                    copySelf(res);
                    saveUserLocal();
                    if (callback != null) {
                        callback.onSuccess(MeUser.this);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (callback != null) {
                    callback.onFailure(MeException.CONNECTION_SERVER_ERR);
                }
            }
        };
        StringEntity entity = null;
        try {
            entity = new StringEntity(this.dirty.toJSONString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(MeException.LOCAL_INVALID_ERR);
            }
            return;
        }

        MeCloud.post(MeCloud.getUserUrl() + "signUp", entity, handler);
    }
}
