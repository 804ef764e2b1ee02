// Stand-in for MobLink's LifecycleRegistry: passes the application's activity lifecycle on.
package com.mob.moblink.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.mob.MobSDK;

/**
 * Registers each listener for the activity lifecycle of the application given to MobSDK.init.
 */
public class LifecycleRegistry {

    public void register(final LifecycleListener listener) {
        Application application = (Application) MobSDK.getContext();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                listener.onActivityCreated(activity, savedInstanceState);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                listener.onActivityStarted(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                listener.onActivityResumed(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                listener.onActivityPaused(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                listener.onActivityStopped(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                listener.onActivityDestroyed(activity);
            }
        });
    }

    public interface LifecycleListener {

        void onActivityCreated(Activity activity, Bundle savedInstanceState);

        void onActivityStarted(Activity activity);

        void onActivityResumed(Activity activity);

        void onActivityPaused(Activity activity);

        void onActivityStopped(Activity activity);

        void onActivityDestroyed(Activity activity);
    }
}
