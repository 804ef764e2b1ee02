package cn.com.ralvazo.analytics.tracker;

import android.content.Context;

/**
 * Supplies the network status and session id and persists its own state on flush.
 */
public abstract interface IdentityProvider {

    public abstract String getNetStatus();

    public abstract void flush(Context context);


    public abstract String getSessionId();
}
