/*
 * Application subclass that stores itself statically and sets up the app's shared services at
 * process start. onCreate saves the instance and then runs init, which prepares the utility
 * singletons, image loading, sharing and push in sequence. Weather data is initialized on its own
 * thread, and the latest-version request is started. Last, MobLink is set up with a listener that
 * passes scene data to MobLinkNewsActivity and logs it.
 */
package com.ralvazo.ifore.application;

import android.app.Activity;
import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.ralvazo.ifore.activity.MobLinkNewsActivity;
import com.ralvazo.ifore.config.ConfigManager;
import com.ralvazo.ifore.utils.AccountManager;
import com.ralvazo.ifore.utils.AppConfig;
import com.ralvazo.ifore.utils.AppReceiverManager;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.FileUtils;
import com.ralvazo.ifore.utils.GlobalNetDataHandler;
import com.ralvazo.ifore.utils.Logger;
import com.ralvazo.ifore.utils.ShareUtils;
import com.ralvazo.ifore.utils.VersionManager;
import com.ralvazo.ifore.utils.statistic.StatisticUtils;
import com.ralvazo.ifore.utils.Weather;
import com.ralvazo.ifore.utils.channel.ChannelManager;
import com.mob.MobSDK;
import com.mob.moblink.AbstractRestoreSceneListener;
import com.mob.moblink.MobLink;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.Map;

public class FrontierApplication extends Application {
	public static boolean		FENGYIN	= true;
	private static FrontierApplication	static_instance;

	/**
	 * Returns null until onCreate has run.
	 */
	public static FrontierApplication getInstance() {
		return static_instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before init, so code run during init can already reach this instance through
		// getInstance.
		static_instance = this;
		init();
	}

	private void init() {
		CommonUtils.init(getApplicationContext());
		AccountManager.init(this);
		ConfigManager.init(this);
		GlobalNetDataHandler.init(this);
		AppReceiverManager.init(this);
		ChannelManager.init(this);
		FileUtils.init(getApplicationContext());
		AppConfig.init(getApplicationContext());
		StatisticUtils.setup(this);
		// Uses the library's default configuration; this must run before any ImageLoader display
		// call.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		ShareUtils.init(this);
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);

		// Runs alongside the rest of startup; any exception is only printed, so a weather failure
		// does not stop the app starting.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Weather.init(getApplicationContext());
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();

		Logger.d("mylog", "RegistrationID " + " " + JPushInterface.getRegistrationID(this));
		VersionManager.requestLastVersion(this);
		
		// MobSDK is initialized before the MobLink listener is registered.
		MobSDK.init(this);
		MobLink.setRestoreSceneListener(new AbstractRestoreSceneListener() {
			
            @Override
            public void onReturnSceneData(Activity activity, HashMap<String, Object> hashMap) {
            	Logger.w("FrontierApplication", "onReturnSceneData==>" + activity.getClass().getSimpleName());
            	
            	// The forward happens before the null check, so MobLinkNewsActivity can receive a
            	// null map.
            	if(activity instanceof MobLinkNewsActivity){
            		((MobLinkNewsActivity)activity).onReturnSceneData(hashMap);
            	}
                // The branches below only log the scene data entry by entry.
                if (hashMap == null) {
                    Logger.w("FrontierApplication", "hashMap is null");
                    return;
                }else {
                    Logger.w("FrontierApplication", "hashMap==>");
                    for (Map.Entry<String, Object> entry : hashMap.entrySet()) {
                        Logger.w("FrontierApplication", entry.getKey() + "=" + entry.getValue());
                    }
                }
            }
        });
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

}
