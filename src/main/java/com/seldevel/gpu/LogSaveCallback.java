/*
 * Callback for the ServiceLog save made by SaveTask; both handlers are empty, so the outcome is
 * dropped.
 */
package com.seldevel.gpu;

import com.obbelix.me.MeException;
import com.obbelix.me.MeObject;
import com.obbelix.me.SaveCallback;

class LogSaveCallback extends SaveCallback {
    final SaveTask task;

    LogSaveCallback(SaveTask task) {
        this.task = task;
    }

    public void onSuccess(MeObject obj) {
    }

    public void onFailure(MeException e) {
    }
}
