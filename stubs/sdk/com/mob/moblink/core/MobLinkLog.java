// Stand-in for MobLink's MobLinkLog: writes to the Android log.
package com.mob.moblink.core;

import android.util.Log;

public class MobLinkLog {

    private static final String TAG = "MobLink";
    private static final MobLinkLog INSTANCE = new MobLinkLog();

    public static MobLinkLog getInstance() {
        return INSTANCE;
    }

    public void d(Throwable t) {
        Log.d(TAG, String.valueOf(t), t);
    }

    public void e(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }
}
