// Stand-in for MobLink's RestoreSceneListener (told when a deep link restores a scene).
package com.mob.moblink;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

public interface RestoreSceneListener {

    void onBeginCheckScene();

    void onFinishCheckScene();

    void onReturnSceneData(Activity activity, HashMap<String, Object> data);

    /** Returns true when the listener starts the intent itself. */
    boolean onReturnSceneIntent(String link, Intent intent);
}
