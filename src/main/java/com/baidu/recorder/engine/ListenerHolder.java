/*
 * Base class whose subclasses share one listener field that setListener replaces.
 */
package com.baidu.recorder.engine;

import com.baidu.recorder.api.SessionStateListener;

public abstract class ListenerHolder {
    protected SessionStateListener listener;

    public void setListener(SessionStateListener listener) {
        this.listener = listener;
    }
}
