// Stand-in for MobLink's SceneCallback: how IntentHandlerThread reports back to the SDK.
package com.mob.moblink.core;

public interface SceneCallback {

    /** A link's scene reached the app; shareUid is the "mobid" of its data. */
    void onSceneRestored(String link, String shareUid);

    void onMobLinkIntentHandled();

    /** The app came to the foreground without a link: look for a scene waiting for it. */
    void checkScene();
}
