/*
 * Front object of the tracker: it owns the session manager, three sub-trackers and an upload
 * manager, builds the first four with itself as callback, and routes lifecycle and tracking calls
 * to them. initOnce sets up config, device data, location, uploads, session and crash handling
 * once; trackEvent, startSession and onResume call it first, while trackPage only stores the
 * context. onPause records pauseTime and flushes page timings in the background, and onResume
 * compares the gap with the server session timeout to end the session. UploadManager calls
 * saveCommonData back before an upload to persist device and app header data as JSON.
 */
package cn.com.ralvazo.analytics.tracker;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.ralvazo.analytics.AppConfig;
import cn.com.ralvazo.analytics.PageType;
import cn.com.ralvazo.analytics.ServerConfigLoader;
import cn.com.ralvazo.analytics.crash.CrashHandler;
import cn.com.ralvazo.analytics.model.UserProfile;
import cn.com.ralvazo.analytics.util.Clock;
import cn.com.ralvazo.analytics.util.DeviceInfoUtil;
import cn.com.ralvazo.analytics.util.JsonUtil;
import cn.com.ralvazo.analytics.util.LocationCache;
import cn.com.ralvazo.analytics.util.Logger;
import cn.com.ralvazo.analytics.util.PrefsUtil;
import cn.com.ralvazo.analytics.util.ThreadUtils;
import cn.com.ralvazo.analytics.util.AppUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsTracker  implements IdentityProvider,SessionListener,CommonDataSaver{

	SessionManager sessionManager = new SessionManager(this);
	PageTimeTracker activityTracker = new PageTimeTracker(this);
	EventTracker pageTracker = new EventTracker(this);
	ExtraTracker metaTracker = new ExtraTracker(this);
	
	/**
	 * Starts true and is cleared by initOnce, so true here means setup has not yet run.
	 */
	private boolean initialized = true;

	/**
	 * Clock time of the last onPause; 0 means no pause is pending, and onResume resets it after
	 * every check.
	 */
	private long pauseTime =0 ;
	
	private UploadManager uploadManager = new UploadManager();
	Context appContext;
	
	/**
	 * UploadManager.getLastUploadTime reads this same config-prefs key for its interval policy.
	 */
	public static void saveLastUploadTime(Context context, long timestamp) {
		SharedPreferences preferences = PrefsUtil.getConfigPrefs(context);
		preferences.edit().putLong("last_upload_time", timestamp).commit();
	}

	@Override
	public String getNetStatus() {
		return DeviceInfoUtil.getNetworkType(appContext);
	}

	@Override
	public void flush(Context context) {
		// The context argument is ignored; the upload manager uses the context it stored in init.
		uploadManager.checkUpload();
	}
	/**
	 * 跟踪窗口内容变化
	 * @param context
	 * @param pageType
	 * @param pageId
	 * @param pageName
	 * @param remark
	 */
	public void trackPage(Context context,PageType pageType,String pageId,String pageName,String remark,Map extraData){
		// This path does not call initOnce, so the application context is stored here before the
		// background flush needs it.
		appContext = context.getApplicationContext();
		pageTracker.trackEvent(pageType, pageId, pageName, remark,extraData);
		// The event flush runs on a worker thread so the caller is not blocked by storage.
		ThreadUtils.execute(new PageTrackTask(this, context));
	}
	
	/**
	 * 跟踪用户视图响应
	 * @param context
	 * @param actionId
	 * @param actionName
	 * @param remark
	 */
	public void trackEvent(Context context,String actionId,String actionName,Map remark){
		// Runs setup first so appContext and a session exist before the user info is recorded.
		initOnce(context);
		UserProfile userProfile = new UserProfile(actionName, actionId, remark);
		sessionManager.setUserInfo(context.getApplicationContext(),userProfile);
	}
	
	public void trackActivity(PageType pageType, String pageId, String pageName){
		activityTracker.endPage(pageType,pageId,pageName);
	}
	
	public void trackActivityWithReferrer(PageType pageType, String pageId,String pageName,PageType referenceType,String referenceId,Map params) {
		activityTracker.startPage(pageType,pageId,pageName,referenceType,referenceId,params);
	}

	@Override
	public void onSessionChange(String newSessionId, String oldSessionId) {
		Logger.debug("onChangeSession");
		metaTracker.trackExtra((Map)null);
		
		// The old session id is handed to the task, which saves that session and flushes extra
		// data off the calling thread.
		ThreadUtils.execute(new SessionChangeTask(this, oldSessionId));
	}

	@Override
	public String getSessionId(){
		// Uses the stored application context, which trackPage, initOnce, onResume or onPause must
		// have set.
		return sessionManager.getOrCreateSessionId(appContext);
	}
	
	public void initOnce(Context context){
		if (initialized){
			initialized = false;
			appContext = context.getApplicationContext();
			DeviceInfoUtil.getImei(context.getApplicationContext());
			AppConfig.setup(context.getApplicationContext());
			ServerConfigLoader.loadConfig(context.getApplicationContext());
			LocationCache.requestLocationOnce(context.getApplicationContext());
			
			uploadManager.init(context, this);
			sessionManager.getOrCreateSessionId(context);
			
			CrashHandler.getInstance(context);
		}
	}

	@Override
	public void saveCommonData(){
		if (appContext != null){
			SharedPreferences preferences =PrefsUtil.getCurrentPrefs(appContext);
			// Starts from the device info bean and adds app and timing keys below.
			JSONObject  json  = JsonUtil.toJsonBean(DeviceInfoUtil.getDeviceInfo(appContext));
			long ts= Clock.now();
			
			// Uses the same ts as the payload timestamp, which also restarts the interval timer
			// checked by UploadManager.
			saveLastUploadTime(appContext,ts);
			try {
				json.put("appKey",  AppConfig.getAppkey());
				json.put("subAppKey",  AppConfig.getSubAppKey());
				json.put("timestamp",ts);
				json.put("uuid", AppUtil.getOrCreateUuid(appContext));
				json.put("phonePlatformSign", "a"); //android 为 a
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			SharedPreferences.Editor edit = preferences.edit();
			edit.putString("common_data", json.toString());
			edit.commit();
			// Archives the current session after the common data is committed.
			PrefsUtil.archiveSession( appContext, sessionManager.getSessionId() );
		}
	}
	
	public void startSession(Context context) {
		initOnce(context);
		sessionManager.clearUser(context.getApplicationContext());
		
	}
	
	public void onResume(Context context) {
		appContext = context.getApplicationContext();

		initOnce(appContext);
		activityTracker.onResume(context.getClass().getName());
		
		// Example: with a timeout of 30000, a pause at 100000 and a resume at 140000 give a gap of
		// 40000, so the session is ended and location refreshed.
		if (pauseTime >0 ){
			if( Clock.now() - pauseTime >= ServerConfigLoader.getSessionTimeout()){
				sessionManager.onSessionInvalid(context.getApplicationContext());
				LocationCache.refreshLocation(appContext);
			}
		}
		// Reset so a resume without a preceding pause never triggers the timeout check.
		pauseTime = 0;
	}

	public void onPause(Context context) {
		appContext = context.getApplicationContext();
		
		pauseTime = Clock.now();
		activityTracker.onPause(context.getClass().getName());
		ThreadUtils.execute(new ActivityResumeTask(this,context));
	}
	
	public void onKillProcess(Context context) {

		try {
			// Runs synchronously; an exception from one flush skips the flushes after it and is
			// only logged.
			activityTracker.flush(context);
			pageTracker.flush(context);
			metaTracker.flush(context);
		} catch (Exception e) {
			Logger.logException("onkillProcess", e);
		}
	}
}
