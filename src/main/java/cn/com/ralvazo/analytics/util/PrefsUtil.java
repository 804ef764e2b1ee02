package cn.com.ralvazo.analytics.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class PrefsUtil {

	/**
	 * 获取本地存储服务器配置信息的SharedPreferences对象
	 * @return SharedPreferences
	 */
	public static SharedPreferences getConfigPrefs(Context context) {
		return context.getSharedPreferences("ralvazo_analytics_config", Context.MODE_PRIVATE);
	}
	
	/**
	 * 获取本地数据存储SharedPreferences对象
	 * @param name 存储信息的SharedPreferences的名字
	 * @return SharedPreferences
	 */
	public static SharedPreferences getPrefs(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}
	
	/**
	 * 生成本地数据存储的SharedPreferences对象名
	 * @return 本地数据存储的SharedPreferences对象名
	 */
	static String generateAnalyticsName() {
		// Names are unique per millisecond; two calls in the same millisecond give the same name.
		return "ralvazo_analytics_" + System.currentTimeMillis();
	}

	/**
	 * 获取或创建本地保存数据的SharedPreferences对象
	 * @return SharedPreferences
	 */
	public static SharedPreferences getCurrentPrefs(Context context) {
		return getPrefs(context, getSavePrefsName(context));
	}
	
	/**
	 * 归档会话信息
	 */
	public static void archiveSession(Context context, String sessionId) {
		SharedPreferences configPrefs = getConfigPrefs(context);
		String saveName = configPrefs.getString("save_analytics", null);
		if (!TextUtils.isEmpty(saveName)) {
			String uploadValue = configPrefs.getString("upload_analytics", null);
			JSONArray uploadArray = null;
			if(!TextUtils.isEmpty(uploadValue)) {
				try {
					uploadArray = new JSONArray(uploadValue);
				} catch (JSONException e) {
					e.printStackTrace();
					uploadArray = new JSONArray();
				}
			} else {
				uploadArray = new JSONArray();
			}
			// Appended at the end, so the queue is FIFO; the oldest entry is uploaded first.
			uploadArray.put(saveName);
			
			String newName = generateAnalyticsName();
			// The queue and the new save name are committed together in one commit.
			configPrefs.edit().putString("upload_analytics", uploadArray.toString())
					.putString("save_analytics", newName).commit();
			
			if(!TextUtils.isEmpty(sessionId)) {//存在可继续使用的session
				SharedPreferences oldPrefs = getPrefs(context, saveName);
				String sessionInfo = oldPrefs.getString(sessionId + "_info", null);
				if(sessionInfo != null) {
					JSONArray sessions = new JSONArray();
					sessions.put(sessionId);
					getPrefs(context, newName).edit()
							.putString(sessionId + "_info", sessionInfo)
							.putString("sessions", sessions.toString()).commit();
				}
			}
		}
	}
	
	/**
	 * <P>获取上传数据的SharedPreferences对象</p>
	 * <p>如果返回对象不为null&&包含上传数据，则由上传线程上传该SharedPreferences中的数据</p>
	 * @return SharedPreferences
	 */
	public static SharedPreferences getUploadPrefs(Context context) {
		String name = getUploadPrefsName(context);
		Logger.debug("getUploadAnalyticsName " + name);
		return TextUtils.isEmpty(name) ? null : getPrefs(context, name);
	}
	
	public static String getSavePrefsName(Context context) {
		SharedPreferences prefs = getConfigPrefs(context);
		String name = prefs.getString("save_analytics", null);
		if (TextUtils.isEmpty(name)) {
			name = generateAnalyticsName();
			prefs.edit().putString("save_analytics", name).commit();
		}
		return name;
	}

	public static String getUploadPrefsName(Context context) {
		String name = null;
		String uploadValue = getConfigPrefs(context).getString("upload_analytics", null);
		if (!TextUtils.isEmpty(uploadValue)) {
			try {
				JSONArray array = new JSONArray(uploadValue);
				// An empty array makes isNull(0) true, so the name stays null.
				if (!array.isNull(0)) {
					name = array.optString(0);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return name;
	}
	
	/**
	 * 清除上传成功的数据
	 */
	public static void removeUploadedSession(Context context) {
		SharedPreferences uploadPrefs = getUploadPrefs(context);
		if (uploadPrefs != null) {
			// Only the contents are cleared; the prefs file itself is left on disk.
			uploadPrefs.edit().clear().commit();
		}
		SharedPreferences configPrefs = getConfigPrefs(context);
		String uploadValue = configPrefs.getString("upload_analytics", null);
		if (!TextUtils.isEmpty(uploadValue)) {
			JSONArray uploadArray;
			try {
				uploadArray = new JSONArray(uploadValue);
				int length = uploadArray.length();
				SharedPreferences.Editor edit = configPrefs.edit();
				// When the queue had one entry, the key is removed and not rewritten.
				edit.remove("upload_analytics");
				if (length > 1) {
					JSONArray newUploadArray = new JSONArray();
					for (int i = 1; i < length; i++) {
						newUploadArray.put(uploadArray.opt(i));
					}
					edit.putString("upload_analytics", newUploadArray.toString());
				}
				edit.commit();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
