// Stand-in for MobLink's entry point: deep links reaching the app restore their scene in-process.
package com.mob.moblink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.mob.MobSDK;
import com.mob.moblink.core.IntentHandlerThread;
import com.mob.moblink.core.SceneCallback;

import java.util.HashMap;

/**
 * Hands the app's listener to the in-tree IntentHandlerThread, which watches the activities of
 * the application given to MobSDK.init and restores the scene of a link whose address starts with
 * MobLinkConfig's link prefix. There is no link server: no scene waits on a server for the app
 * (checkScene finds none) and a restored scene is reported to nobody. Scene data and the check
 * callbacks reach the listener on the main thread.
 */
public class MobLink {

    private static IntentHandlerThread sThread;
    private static Context sThreadContext;

    public static synchronized void setRestoreSceneListener(RestoreSceneListener listener) {
        Context context = MobSDK.getContext();
        // One thread per application, so a new application watches its own activities.
        if (sThread == null || sThreadContext != context) {
            if (sThread != null) {
                sThread.quit();
            }
            sThread = new IntentHandlerThread(new LocalSceneCallback());
            sThreadContext = context;
        }
        sThread.setRestoreSceneListener(listener == null ? null : new MainThreadListener(listener));
    }

    private static class LocalSceneCallback implements SceneCallback {

        @Override
        public void onSceneRestored(String link, String shareUid) {
            // A link server would count the restored scene; there is none.
        }

        @Override
        public void onMobLinkIntentHandled() {
        }

        @Override
        public void checkScene() {
            // Only a link server keeps scenes waiting for an app; there is none.
        }
    }

    private static class MainThreadListener implements RestoreSceneListener {

        private final RestoreSceneListener mListener;
        private final Handler mMain = new Handler(Looper.getMainLooper());

        MainThreadListener(RestoreSceneListener listener) {
            mListener = listener;
        }

        @Override
        public void onBeginCheckScene() {
            mMain.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onBeginCheckScene();
                }
            });
        }

        @Override
        public void onFinishCheckScene() {
            mMain.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onFinishCheckScene();
                }
            });
        }

        @Override
        public void onReturnSceneData(final Activity activity, final HashMap<String, Object> data) {
            mMain.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onReturnSceneData(activity, data);
                }
            });
        }

        @Override
        public boolean onReturnSceneIntent(String link, Intent intent) {
            return mListener.onReturnSceneIntent(link, intent);
        }
    }
}
