package cn.com.ralvazo.analytics.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
	private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5',
        '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

	public static String md5(String string) {
		byte[] hash;
		// Empty or null input returns "" instead of a hash, and the caller cannot tell it apart
		// from a real result.
		if (TextUtils.isEmpty(string)) {
			Logger.error("cannot md5 empty string");
			return "";
		}
		try {
			// getBytes uses the platform default charset, so non-ASCII input must encode the same
			// way on both sides.
			hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			// If MD5 is unavailable, the input itself is returned unhashed.
			return string;
		}
		return toHexString(hash);
	}

	public static String toHexString(byte[] bytes) {
		if (bytes == null) {
			Logger.error("cannot toHexString null btye array");
			return "";
		}
	    StringBuilder sb = new StringBuilder(bytes.length * 2);
	 
	    for (int i = 0; i < bytes.length; i++) {
	        // Upper-case hex, two characters per byte; 0x3C becomes "3C".
	        sb.append(HEX_DIGITS[(bytes[i] & 0xf0) >>> 4])
	                .append(HEX_DIGITS[bytes[i] & 0x0f]);
	    }
	    return sb.toString();
	}
	
	/**
	 * 将字符串拼接在一起计算md5，传空参数不计算
	 */
	public static String md5Strings(String... strings) {
		// Null elements are appended as "null" by StringBuilder.
		if (strings == null || strings.length == 0) {
			Logger.error("cannot md5Strings empty string");
			return "";
		}
		StringBuilder notionBuilder = new StringBuilder();
		for (String string : strings) {
			notionBuilder.append(string);
		}
		return md5(notionBuilder.toString());
	}
}
