/*
 * Holds the process-wide HTTP setup shared by the object and query classes: two clients, the app
 * credentials, the base URL and a cached device id. initialize must be called before anything
 * else; it creates both clients and gives each the JSON content type and the app id and key
 * headers. get, post and put send each request to the async or the sync client according to the
 * public async flag, while delete always uses the async client. The URL helpers build endpoints
 * from the base URL and the API version, and setDebug switches the base URL.
 */
package com.obbelix.me;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.HttpEntity;

public class MeCloud {
	
	public static AsyncHttpClient asyncHttp;
	
	public static SyncHttpClient syncHttp;
	
	public static Context context;
	
	protected static String mAppId;
	
	protected static String mAppKey;
	
	public static final String CONTENT_TYPE_JSON = "application/json";
	
	public static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded";
	
	private static String cachedDeviceId = null;
	
	private static String baseUrl = "https://api.service.example/";
	
	private static String apiVersion = "1.0";
	
	/**
	 * When false, get, post and put go through the SyncHttpClient, which runs the request on the
	 * calling thread, so the handler has already run when the call returns.
	 */
	public static boolean async = true;
	
	public static void initialize(Context context, String appId, String appKey){
		asyncHttp = new AsyncHttpClient();
		syncHttp = new SyncHttpClient();
		MeCloud.context = context;
		mAppId = appId;
		mAppKey = appKey;
		
		asyncHttp.addHeader("Content-Type", CONTENT_TYPE_JSON);
		asyncHttp.addHeader("X-MeCloud-AppID", mAppId);
		asyncHttp.addHeader("X-MeCloud-AppKey", mAppKey);
		asyncHttp.setURLEncodingEnabled(true);
		
		syncHttp.addHeader("Content-Type", CONTENT_TYPE_JSON);
		syncHttp.addHeader("X-MeCloud-AppID", mAppId);
		syncHttp.addHeader("X-MeCloud-AppKey", mAppKey);
		syncHttp.setURLEncodingEnabled(true);
	}
	
	public static void get(String url, AsyncHttpResponseHandler handler){
		if(async){
			asyncHttp.get(null, url, handler);
		}else{
			syncHttp.get(null, url, handler);
		}
	}
	
	public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler){
		if(async){
			asyncHttp.get(null, url, params, handler);
		}else{
			syncHttp.get(null, url, params, handler);
		}
	}
	
	public static void post(String url, HttpEntity data, AsyncHttpResponseHandler handler){
		if(async){
			asyncHttp.post(null, url, data, CONTENT_TYPE_JSON, handler);
		}else{
			syncHttp.post(null, url, data, CONTENT_TYPE_JSON, handler);
		}
	}
	
	public static void put(String url, HttpEntity data, AsyncHttpResponseHandler handler){
		if(async){
			asyncHttp.put(null, url, data, CONTENT_TYPE_JSON, handler);
		}else{
			syncHttp.put(null, url, data, CONTENT_TYPE_JSON, handler);
		}
	}
	
	/**
	 * The handler is empty, so a delete's outcome never reaches the caller, and the async flag is
	 * not consulted.
	 */
	public static void delete(String url){
		asyncHttp.delete(null, url, new JsonHttpResponseHandler(){});
	}
	
	/**
	 * Yields the base URL followed by "1.0/"; getClassUrl adds "classes/" and callers append a
	 * class name, e.g. base + "1.0/classes/Post".
	 */
	public static String getRestUrl(){
		return baseUrl + apiVersion + "/";
	}
	
	public static String getClassUrl(){
		return getRestUrl() + "classes/";
	}
	
	public static String getUserUrl(){
		return getRestUrl() + "user/";
	}
	
	/**
	 * Changes only baseUrl; the version and path segments added by getRestUrl stay the same.
	 */
	public static void setDebug(boolean b){
		if(b){
			baseUrl = "http://192.168.31.221:8888/";
		}else{
			baseUrl = "https://api.service.example/";
		}
	}
	
    /**
     * Computed on the first call and then cached; needs the context set by initialize to read
     * ANDROID_ID.
     */
    public static String deviceId() {
    	if(cachedDeviceId == null){
	    	String DeviceId = "";
	        // After the literal prefix, each of the thirteen Build fields adds the last digit of
	        // its length, e.g. a BOARD name of length 12 adds "2".
	        String m_szDevIDShort = "35"
	            + Build.BOARD.length()%10 + Build.BRAND.length()%10
	            + Build.CPU_ABI.length()%10 + Build.DEVICE.length()%10
	            + Build.DISPLAY.length()%10 + Build.HOST.length() % 10
	            + Build.ID.length() % 10 + Build.MANUFACTURER.length()%10
	            + Build.MODEL.length() % 10 + Build.PRODUCT.length()%10
	            + Build.TAGS.length() % 10 + Build.TYPE.length() % 10
	            + Build.USER.length() % 10; 
	        String str = Build.SERIAL;
	        String m_szAndroidID = Settings.Secure.getString(context.getContentResolver(), 
	                Settings.Secure.ANDROID_ID);
	        // The hashed input is the serial, then the digit string, then ANDROID_ID.
	        DeviceId = str + m_szDevIDShort + m_szAndroidID;
	        MessageDigest DeviceBit = null;
			try {
				DeviceBit = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
	        DeviceBit.update(DeviceId.getBytes(), 0, DeviceId.length());
	        byte[] BitList = DeviceBit.digest();
	        String Device = new String();
	        // Each byte is masked to 0–255 and padded to two hex digits, e.g. 0x0A gives "0a" and
	        // 0xFF gives "ff", so the 16-byte MD5 digest always becomes 32 characters before
	        // upper-casing.
	        for(int i = 0; i < BitList.length; i++){
	        	int textNum = BitList[ i ] & 0XFF;
	        	if(textNum<=0x0F) {
	        		Device = Device + "0";
	        	}
	        	Device = Device + Integer.toHexString(textNum);
	        }
	        cachedDeviceId = Device.toUpperCase();
			return cachedDeviceId;
    	}
    	return cachedDeviceId;
    }
}
