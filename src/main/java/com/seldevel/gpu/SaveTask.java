/*
 * Runnable that GPU.stop starts on its own thread to save a ServiceLog object through
 * saveInBackground.
 */
package com.seldevel.gpu;

import com.obbelix.me.MeObject;

class SaveTask implements Runnable {
    private final MeObject logObject;

    SaveTask(MeObject logObject) {
        this.logObject = logObject ;
    }

    public void run() {
        logObject.saveInBackground(new LogSaveCallback(this)) ;
    }
}
