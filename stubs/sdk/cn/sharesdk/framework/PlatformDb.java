// Stand-in for ShareSDK's PlatformDb: the account store of one platform, empty while no sign-in can be had.
package cn.sharesdk.framework;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {

    private final Map<String, String> mData = new HashMap<String, String>();

    public synchronized String getUserId() {
        return mData.get("userID");
    }

    public synchronized String getToken() {
        return mData.get("token");
    }

    public synchronized long getExpiresTime() {
        String value = mData.get("expiresTime");
        return value == null ? 0 : Long.parseLong(value);
    }

    public synchronized String getUserName() {
        return mData.get("nickname");
    }

    public synchronized String getUserIcon() {
        return mData.get("icon");
    }

    /** The stored account as a JSON object text. */
    public synchronized String exportData() {
        return new JSONObject(mData).toString();
    }

    synchronized void clear() {
        mData.clear();
    }
}
