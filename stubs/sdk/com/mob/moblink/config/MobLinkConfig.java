// Stand-in for MobLink's MobLinkConfig: the link prefix comes from the app's manifest.
package com.mob.moblink.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.mob.MobSDK;

/**
 * The prefix of the deep links the app takes is the value of the application's
 * meta-data "MobLink-LinkPrefix" in AndroidManifest.xml; without it no link is taken.
 */
public class MobLinkConfig {

    private static final MobLinkConfig INSTANCE = new MobLinkConfig();

    public static MobLinkConfig getInstance() {
        return INSTANCE;
    }

    public String getLinkPrefix() {
        Context context = MobSDK.getContext();
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.getString("MobLink-LinkPrefix");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
