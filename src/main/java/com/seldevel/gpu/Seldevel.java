/*
 * Holds the package's log tag and authorization flag; initialize sets up MeCloud and logs in with
 * the device id, and AuthSignUpCallback handles the result.
 */
package com.seldevel.gpu;

import android.content.Context;

import com.obbelix.me.MeCloud;
import com.obbelix.me.MeUser;

/**
 * Seldevel GPU Media Processor
 */
public class Seldevel {
	
	public static String TAG = "seldevel" ;
	static boolean authorized = false ;

	public static boolean authorization() {
		return authorized ;
	}

	/**
	 * Seldevel 美颜视频处理系统授权认证与初始化
	 * @param context
	 * @param appKey
	 * @param accessToken
	 */
	public static void initialize(Context context, String appKey, String accessToken) {
		// Set before the login result arrives; a failed login leaves it true.
		authorized = true ;
		MeCloud.initialize(context, appKey, accessToken) ;

		MeUser user = new MeUser() ;
		user.loginWithoutPwd(MeCloud.deviceId(), new AuthSignUpCallback()) ;
	}

}
