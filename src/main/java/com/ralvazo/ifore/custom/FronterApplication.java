/*
 * Application subclass that publishes itself as a static instance and sets up the cloud SDK, push,
 * the database manager and the shared image loader once per process.
 */
package com.ralvazo.ifore.custom;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.avos.avoscloud.AVOSCloud;
import com.ralvazo.ifore.db.DBManager;
import com.ralvazo.ifore.db.DBOpenHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class FronterApplication extends Application {
	private static FronterApplication instance;
	private DBManager mDBHelper = null;
	public static FronterApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so that getInstance, used by ImageLoaderUtils for screen metrics, returns this
		// object once onCreate has run.
		instance = this;
		leanCloudInit();
        JPushInterface.setDebugMode(true); 	//set log
        JPushInterface.init(this);     		// 初始化 JPush
        mDBHelper = new DBManager(DBOpenHelper.getInstance(this));
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration
				.createDefault(this);
		// The ImageLoader singleton has to be initialised here before any displayImage call from
		// ImageLoaderUtils.
		ImageLoader.getInstance().init(configuration);
	}
	
	public void leanCloudInit() {
		AVOSCloud.useAVCloudCN();
		//初始化参数依次为 this, AppId, AppKey
		AVOSCloud.initialize(this,"YOUR_APP_ID","YOUR_APP_KEY");
		
	}
}
