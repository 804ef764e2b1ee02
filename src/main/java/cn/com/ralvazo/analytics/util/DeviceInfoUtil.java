package cn.com.ralvazo.analytics.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.com.ralvazo.analytics.model.DeviceInfo;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class DeviceInfoUtil {
	
	static String versionName;
	static boolean permissionRequested;
	static String imei = "";
	static DeviceInfo deviceInfo;
	
	static String readKernelVersion() {
		String kernelVersion = "";
		BufferedReader bufferedReader = null;
		try {
			bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(
					"/proc/version")), 8 * 1024);
			String line = "";
			String result = "";

			while ((line = bufferedReader.readLine()) != null) {
				result += line;
			}

			try {
				// Compares references, not content, so this is true for any text that was read.
				if (result != "") {
					String Keyword = "version ";
					int index = result.indexOf(Keyword);
					// If "version " is absent, indexOf gives -1 and parsing starts at offset 7; a
					// missing space throws and is caught, leaving "".
					line = result.substring(index + Keyword.length());
					index = line.indexOf(" ");
					kernelVersion = line.substring(0, index);
				}

			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return kernelVersion;
	}

	public static String getImei(Context context) {
		// The id is cached only after a successful read; with a null Context the cached or empty
		// value is returned.
		if (TextUtils.isEmpty(imei)&&context!=null) {
			if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)!=PackageManager.PERMISSION_GRANTED) {
				// Asks at most once per process, and only when the Context is an Activity.
				if (!permissionRequested&&context instanceof Activity) {
					permissionRequested = true;
					ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_PHONE_STATE}, 0xffff);
				}
				// Without permission "unkown" is returned and not cached, so a later call can try
				// again.
				return "unkown";
			}
			imei = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		}
		return imei;
	}
	
	

	public static DeviceInfo getDeviceInfo(Context context) {
		// Built once and then cached; a null Context returns null until the first build.
		if (deviceInfo == null&&context!=null) {
			deviceInfo = new DeviceInfo(Build.MANUFACTURER, Build.MODEL,
					Build.VERSION.RELEASE, Build.ID, Build.PRODUCT,
					readKernelVersion());
			String mPhoneName = getHostname();
			if(!TextUtils.isEmpty(mPhoneName)) {
				deviceInfo.setPhoneName(mPhoneName);
			}
		}
		return deviceInfo;
	}
	
	private static String getHostname() {
		Method get;
		String mPhoneName = null;
		try {
			get = Build.class.getDeclaredMethod("getString",
					String.class);
			get.setAccessible(true);
			// Reads the "net.hostname" system property through reflection; any failure leaves
			// null.
			mPhoneName = (String) get.invoke(null, "net.hostname");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mPhoneName;
	}
	
	@SuppressLint("MissingPermission")
	public static String getNetworkType(Context context) {
	    ConnectivityManager manager = (ConnectivityManager) context
		    .getSystemService(Context.CONNECTIVITY_SERVICE);

	    if (manager == null) {
		return null;
	    }

	    NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
	    if (activeNetwork == null) {
		return null;
	    }

	    // Type plus subtype, e.g. "MOBILE-LTE"; the subtype part is left out when empty.
	    String strNetworkType = activeNetwork.getTypeName();

	    String extraInfo = activeNetwork.getSubtypeName();
	    if (!TextUtils.isEmpty(extraInfo)) {
		strNetworkType += "-" + extraInfo;
	    }

	    return strNetworkType;
	}
	
	@SuppressLint("MissingPermission")
	public static boolean isNetworkConnected(Context appCtx) {
        ConnectivityManager cm = (ConnectivityManager) appCtx
			.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
			return false;

		// True if any network is connected, not only the active one.
		NetworkInfo[] netinfos = cm.getAllNetworkInfo();
		if (netinfos == null)
			return false;

		for (NetworkInfo netinfo : netinfos) {
			if (netinfo.getState() == NetworkInfo.State.CONNECTED) {
				return true;
			}
		}
		return false;
    }
	
	public static String getAppVersionName(Context context) {
		// Cached after the first successful lookup; stays null if the package is not found.
		if (versionName == null&&context!=null) {
			try {
				versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 
						PackageManager.GET_CONFIGURATIONS).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return versionName;
	}
}
