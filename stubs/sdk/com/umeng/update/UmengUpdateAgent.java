// Stand-in for Umeng's UmengUpdateAgent: no update server, so every check answers that there is no update.
package com.umeng.update;

import android.content.Context;

/**
 * A check reports status 1 (no update) and no response to the listener, if one is set.
 */
public class UmengUpdateAgent {

    static final int STATUS_NO_UPDATE = 1;

    private static UmengUpdateListener sListener;

    public static void setUpdateListener(UmengUpdateListener listener) {
        sListener = listener;
    }

    public static void update(Context context) {
        report();
    }

    public static void forceUpdate(Context context) {
        report();
    }

    private static void report() {
        UmengUpdateListener listener = sListener;
        if (listener != null) {
            listener.onUpdateReturned(STATUS_NO_UPDATE, null);
        }
    }
}
