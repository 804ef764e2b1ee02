/*
 * Prepares the shared parameters and the checksum for gateway requests. The session id is kept in
 * shared preferences through updateSession. The checksum seed is kept in a static field for the
 * life of the process: updateSeed replaces it, and logout resets it together with the session.
 * Callers fill a map with addRalvazoCommonParams and then sign it with creatCheckSum, which reads
 * whatever seed is current at that moment.
 */
package com.ralvazo.ifore.utils.ralvazo;

import android.os.Build;
import android.text.TextUtils;

import com.ralvazo.ifore.bean.UserInfo;
import com.ralvazo.ifore.net.ParamKeys;
import com.ralvazo.ifore.utils.Coder;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.Logger;
import com.ralvazo.ifore.utils.SharedPreferenceUtil;

import java.util.Map;

/***
 * 一些请求安全保护相关的方法
 * 
 */
public class RalvazoSecurityUtils implements ParamKeys{
	public static final String DEFAULT_SEED = "YOUR_CHECKSUM_SEED"; 
	//是否在请求参数中增加sessionid的标识
	public static int FLAG_ADD_SESSION_ID = 1;
	
	static String checksum_seed = DEFAULT_SEED; 
	public static void updateSession(String sessionId) {
		if (!TextUtils.isEmpty(sessionId)) {
			SharedPreferenceUtil.saveRalvazoBBSRequestSessionId(sessionId);
		}
	}
	
	public static String getSesssion() {
		return SharedPreferenceUtil.getRalvazoBBSRequestSessionId();
	}
	
	/**
	 * 更新key
	 */
	public static void updateSeed(String seed) {
		// Only a non-empty seed replaces the current one, so a blank value keeps the previous
		// seed.
		if (!TextUtils.isEmpty(seed)) {
			checksum_seed = seed;
		}
	}
	
	/**
	 * 获取key
	 */
	public static String getSeed() {
		return checksum_seed;
	}
	
	public static void logout() {
		// Resets both the stored session id and the seed, so later checksums use DEFAULT_SEED
		// again.
		SharedPreferenceUtil.saveRalvazoBBSRequestSessionId(null);
		checksum_seed = DEFAULT_SEED;
	}
	
	/**
	 * 增加网关通用参数
	 */
	public static void addRalvazoCommonParams(Map<String, String> params) {
		addRalvazoCommonParams(params, 0);
	}
	
	public static void addRalvazoCommonParams(Map<String, String> params, int flag) {
		if (params != null) {
			// Bit test on flag. The one-argument overload passes 0, so the session id is added
			// only when a caller sets the FLAG_ADD_SESSION_ID bit, for example flag 1 or 3.
			if ((FLAG_ADD_SESSION_ID & flag) == FLAG_ADD_SESSION_ID) {
				String sessionId = getSesssion();
				if (sessionId != null) {
					params.put("ralvazoSessionId", getSesssion());
				}
			}
			UserInfo user = CommonUtils.getUser();
            String appver = CommonUtils.getAppVersionString();
			params.put("appchannelid", CommonUtils.getChannelId());
			// Milliseconds at call time, so two calls produce different maps, and different
			// checksums whenever timestamp is among the signed keys.
			params.put("timestamp", String.valueOf(System.currentTimeMillis()));
			params.put("uuid", CommonUtils.getUUID());
            params.put("appversion", appver);
			params.put("sysname", "Android");
			params.put("sysversion", Build.VERSION.RELEASE);
			params.put("netstatus", CommonUtils.getNetworkStatus());
			params.put("devid", CommonUtils.getDevID());
			params.put("apiversion", String.valueOf(4));
			// Without a user, userid and userscope are left out. With a user, an empty login mode
			// becomes LOCALUSER and any other mode is upper-cased.
			if (user != null) {
				params.put("userid", user.getUserId());
				if (TextUtils.isEmpty(user.getLoginMode())) {
					params.put("userscope", "LOCALUSER");
				} else {
					params.put("userscope", user.getLoginMode().toUpperCase());
				}
			}
		}
	}
	
	/**
	 * 生成校验码，约定的参数的value拼接，用seed做md5，
	 */
	public static String creatCheckSum(Map<String, String> params, String[] keys) {
		// Returns null rather than a digest when there is nothing to sign.
		if (params == null || keys == null || keys.length == 0) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		// Values follow the order of keys, not map order, and missing or empty values are skipped.
		// With uuid=u1 and timestamp=1700, keys [timestamp, uuid] give "1700u1" before the seed is
		// added.
		for (String key : keys) {
			String value = params.get(key);
			if (!TextUtils.isEmpty(value)) {
				sb.append(value);
			}
		}
		Logger.d("mylog", "creatCheckSum==>" + sb.toString());
		// The seed is appended after the log call, so the logged text holds only the values. The
		// digest is lower-cased before it is returned.
		sb.append(getSeed());
		return Coder.md5(sb.toString()).toLowerCase();
	}
	
	
}
