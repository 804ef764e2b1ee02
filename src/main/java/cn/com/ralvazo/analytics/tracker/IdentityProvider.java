package cn.com.ralvazo.analytics.tracker;

import android.content.Context;

/**
 * Supplies user and session ids and persists its own state on flush.
 */
public abstract interface IdentityProvider {

    public abstract String getUserId();

    public abstract void flush(Context context);


    public abstract String getSessionId();
}
