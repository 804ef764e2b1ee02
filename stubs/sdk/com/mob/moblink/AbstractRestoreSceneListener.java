// Stand-in for MobLink's AbstractRestoreSceneListener: a RestoreSceneListener that only needs the scene data.
package com.mob.moblink;

import android.content.Intent;

public abstract class AbstractRestoreSceneListener implements RestoreSceneListener {

    @Override
    public void onBeginCheckScene() {
    }

    @Override
    public void onFinishCheckScene() {
    }

    @Override
    public boolean onReturnSceneIntent(String link, Intent intent) {
        return false;
    }
}
