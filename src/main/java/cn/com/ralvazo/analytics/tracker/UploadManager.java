/*
 * Decides when stored analytics sessions are sent and builds the upload request. init must run
 * first: it holds the application context weakly, registers the connectivity receiver and sets the
 * data saver. checkUpload applies the server policy in shouldUpload, which only decides whether
 * the saver writes fresh common data; tryUpload is reached either way once upload prefs exist.
 * tryUpload starts a request only when none is in flight, the network is up and server config is
 * fresh. UploadResponseHandler clears the in-flight marker afterwards, and NetworkReceiver and
 * UploadRetryTask re-enter tryUpload.
 */
package cn.com.ralvazo.analytics.tracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import cn.com.ralvazo.analytics.AppConfig;
import cn.com.ralvazo.analytics.ServerConfigLoader;
import cn.com.ralvazo.analytics.http.TaskExecutor;
import cn.com.ralvazo.analytics.request.UploadStatisticsRequest;
import cn.com.ralvazo.analytics.util.Clock;
import cn.com.ralvazo.analytics.util.DeviceInfoUtil;
import cn.com.ralvazo.analytics.util.Logger;
import cn.com.ralvazo.analytics.util.PrefsUtil;
import cn.com.ralvazo.analytics.util.ThreadUtils;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadManager {

	public static int getStatisticsCount(Context context){
		SharedPreferences prefs = PrefsUtil.getCurrentPrefs(context);
		// Defaults to 0 when nothing has been counted, so count-based policies stay false until
		// statistics accumulate.
		return prefs.getInt("statistics_count", 0);
	}
	
	public static long getLastUploadTime(Context context){
		SharedPreferences prefs = PrefsUtil.getConfigPrefs(context);
		// A default of 0 makes the elapsed time huge, so the interval policy passes on the very
		// first check.
		return prefs.getLong("last_upload_time", 0);
	}
	/**
	 * 上传数据到服务器
	 */
	private void uploadSessions() {
		Context context = getContext();
		// The context is null before init or after the weak reference is cleared.
		if (context == null) {
			return;
		}
		String payload = buildSessionsPayload(context);
		Logger.debug("uplaod:" + payload);
		if (TextUtils.isEmpty(payload)) {
			// An empty payload means nothing complete to send, so the same cleanup the success
			// handler uses is run instead of a request.
			PrefsUtil.removeUploadedSession(context);
		} else {
			// A non-empty value marks a request in flight, blocking tryUpload until
			// UploadResponseHandler clears it.
			uploadingSessions = PrefsUtil.getUploadPrefsName(context);
			UploadStatisticsRequest request = new UploadStatisticsRequest(
					context, new UploadResponseHandler(this, context), payload);

			TaskExecutor.getInstance().execute(request);
		}
	}
	
	private boolean shouldUpload(Context context) {
		boolean validTimer = false;
		Logger.debug("UploadStrateg:" + ServerConfigLoader.getPolicyValue());
		// Policy 40000 always passes; 30000 compares the stored count with getPolicyType; 20000
		// compares elapsed time with getUploadInterval; 10000 checks first launch or half of
		// getLoseDataCount; any other value returns false.
		switch (ServerConfigLoader.getPolicyValue()) {
		case 40000:
			validTimer = true;
			break;
		case 30000:
			Logger.debug("DataSize:" + ServerConfigLoader.getPolicyType());
			return getStatisticsCount(context) >= ServerConfigLoader.getPolicyType() ;
		case 20000:
			Logger.debug("InvalidTime:" + ServerConfigLoader.getUploadInterval());
			// Example: last upload at 50000, now 80000 and an interval of 20000 give a delta of
			// 30000, so validTimer becomes true.
			long deltaTime = Clock.now() - getLastUploadTime(context);
			Logger.debug("deltaTime:" + deltaTime);
			if (deltaTime >= ServerConfigLoader.getUploadInterval()) {
				validTimer = true;
			}
			break;
		case 10000:
			// Integer division rounds down: getLoseDataCount of 9 gives 4, so 4 stored statistics
			// pass; firstLaunch passes regardless of count.
			return validTimer = firstLaunch || getStatisticsCount(context) >= ServerConfigLoader.getLoseDataCount()/2  ;
		default:
			break;
		}
		return validTimer;
	}
	
	/**
	 * Reads the id list from sessions, joins each id's _info object with its _data array, and
	 * wraps them under sessions in the common_data object. Example: ids s1 and s2 with s2 lacking
	 * _data yield a payload with only s1. Any missing top-level piece returns an empty string.
	 */
	public String buildSessionsPayload(Context context){
		SharedPreferences prefs = PrefsUtil.getUploadPrefs(context);
		if (prefs == null) {
			return "";
		}
		String strSessions = prefs.getString("sessions", null);
		Logger.debug("strSessions:" + strSessions);
		if (TextUtils.isEmpty(strSessions)) {
			return  "";
		}

		// common_data
		String commonData = prefs.getString("common_data", null);
		if (TextUtils.isEmpty(commonData)) {
			Logger.error("待上传session 信息为空");
			return  "";
		}

		JSONObject common;
		try {
			common = new JSONObject(commonData);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return  "";
		}

		JSONArray sessions = new JSONArray();
		// sessions
		try {
			JSONArray arrSessions = new JSONArray(strSessions);
			// Skips sessions that lack info or data or do not parse, so one incomplete session
			// does not drop the batch.
			for (int i = 0, l = arrSessions.length(); i < l; i++) {
				String item = arrSessions.optString(i);
				String sessionInfo = prefs.getString(item + "_info",
						null);
				Logger.debug(item + " info:" + sessionInfo);
				if (!TextUtils.isEmpty(sessionInfo)) {
					try {
						JSONObject obj = new JSONObject(sessionInfo);
						String sesstionData = prefs.getString(item + "_data",
								null);
						Logger.debug(item + " data:" + sesstionData);
						if (!TextUtils.isEmpty(sesstionData)) {
							obj.put("data", new JSONArray(sesstionData));
							sessions.put(obj);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			common.put("sessions", sessions);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Also covers a failed parse of the id list, which leaves sessions empty and returns an
		// empty string.
		if (sessions.length() > 0){
			return common.toString();
		}
		
		return "";
	}
	
	public void checkUpload(){
		Context context = getContext();
		if (context == null){
			return;
		}
		
		// Without a configured server host nothing is checked, and firstLaunch stays true for the
		// next call.
		if (TextUtils.isEmpty(AppConfig.getHost())){
			Logger.error("没有服务器地址配置 ralvazoServerPath");
			return;
		}
		
		
		if (shouldUpload(context)) {
			
			if(listener != null){
				// Common data is refreshed only when the policy says an upload is due.
				listener.saveCommonData();
			}

			tryUpload();
		} else {
			// 是否有必要去检查一下？
			SharedPreferences prefs = PrefsUtil
					.getUploadPrefs(context);
			// Even when the policy declines, an upload is tried if upload prefs exist, subject to
			// the checks in tryUpload.
			if (prefs != null) {
				tryUpload();
			}
		}
		// Cleared after the first full check, so the 10000 policy's first-launch pass and init's
		// initial task apply only once.
		firstLaunch = false;
	}
	
	private boolean firstLaunch = true;

	/**
	 * Bound to the Looper of the thread that constructs this manager; UploadResponseHandler posts
	 * delayed retries on it.
	 */
	Handler handler = new Handler();

	private WeakReference contextRef;
	private BroadcastReceiver networkReceiver = new NetworkReceiver(this);
 
	private CommonDataSaver listener;

	/**
	 * Volatile because response callbacks clear it while tryUpload reads it from other threads.
	 */
	volatile  String uploadingSessions ;

	public void init(Context context, CommonDataSaver saver) {
		contextRef = new WeakReference(context.getApplicationContext());

		this.listener = saver;

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

		// Registered on the application context so the receiver is not tied to one activity's
		// lifetime.
		context.getApplicationContext().registerReceiver(networkReceiver,
				intentFilter);
		
		// The first check runs on a worker thread, since init is reached from lifecycle calls.
		if (firstLaunch){
			ThreadUtils.execute(new InitialUploadTask(this));
		}
	}

	public void tryUpload() { 
		// An empty marker means no request is in flight, preventing overlapping uploads of the
		// same data.
		if (TextUtils.isEmpty(uploadingSessions)){
			Context context = getContext();
			if (context != null && DeviceInfoUtil.isNetworkConnected(context)){
				if(ServerConfigLoader.isConfigFresh(context)){
					uploadSessions();
				}
			}
		}
	}

	public Context getContext()  {
		return contextRef == null ? null : (Context)contextRef.get();
	}
}
