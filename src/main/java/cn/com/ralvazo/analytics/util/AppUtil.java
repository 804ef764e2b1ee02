package cn.com.ralvazo.analytics.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AppUtil {

	/**
	 * <p>获取应用的唯一标识，并存储在应用的SharedPreferences中，
	 * 以键值<code>appuuid</code>保存</p>
	 * @return 返回用UUID生成的唯一标识
	 */
	public static String getOrCreateUuid(Context context) {
		SharedPreferences prefs = PrefsUtil.getConfigPrefs(context);
		String uuidKey = "appuuid";

		String appUuid = prefs.getString(uuidKey, null);

		if (appUuid == null) {
			// Generated once and persisted; clearing app data creates a new id.
			appUuid = UUID.randomUUID().toString().toUpperCase();
			prefs.edit().putString(uuidKey, appUuid).commit();
		}

		return appUuid;
	}
	
	/**
	 * 获取Manifest的meta-data字段值
	 */
	public static String getMetaData(Context context, String metaKey) {
		PackageManager pm;
		try {
			pm = context.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo.metaData != null) {
				// String.valueOf turns a missing key into the text "null", not a null reference.
				return String.valueOf(appInfo.metaData.get(metaKey));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 转意字符串中的‘&’
	 */
	public static String encodeAmpersand(String str) {
		// Only the ampersand is escaped; no other characters are encoded.
		return str.replaceAll("&", "%26");
	}
	
	/**
	 * 筛选权限组中未授权的权限
	 * @param permissions 权限组
	 */
	public static String[] getDeniedPermissions(Context context, String... permissions) {
		List<String> denied = new ArrayList<>();
		for (String permission : permissions) {
			if (context.checkPermission(permission, Process.myPid(), Process.myUid()) 
					!= PackageManager.PERMISSION_GRANTED) {
				denied.add(permission);
			}
		}
		// Returns null, not an empty array, when every permission is granted; callers test for
		// null.
		return denied.isEmpty() ? null : denied.toArray(new String[denied.size()]);
	}
}
