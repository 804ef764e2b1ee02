package cn.com.ralvazo.analytics.util;

import android.Manifest;
import android.content.Context;

public class LocationCache {

	/**
	 * Fields are written from the fetch thread without synchronization; latitude and longitude can
	 * be read from different updates.
	 */
	static LocationData location = new LocationData();
	static boolean locationRequested = false;
	
	public static double getLatitude() {
		return location.latitude;
	}
	
	public static void setLocation(double latitude, double longitude) {
		location.latitude = latitude;
		location.longitude = longitude;
	}
	
	/**
	 *<p>只请求一次</p> 
	 */
	public static void requestLocationOnce(Context context) {
		// The flag is set before the fetch, so a denied permission still counts as the single
		// attempt.
		if (!locationRequested) {
			locationRequested = true;
			fetchLocation(context);
		}
	}
	
	public static double getLongitude() {
		return location.longitude;
	}
	
	/**
	 * 重新请求更新地址位置
	 */
	public static void refreshLocation(Context context) {
		fetchLocation(context);
	}
	
	/**
	 * Runs only if both location permissions are granted, on a new thread each time.
	 */
	private static void fetchLocation(Context context) {
		if(AppUtil.getDeniedPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION, 
				Manifest.permission.ACCESS_COARSE_LOCATION) == null) {
			new Thread(new LocationFetchTask(context)).start();
		}
	}
}
