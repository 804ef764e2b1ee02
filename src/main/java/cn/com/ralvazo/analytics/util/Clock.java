package cn.com.ralvazo.analytics.util;

/**
 * Time in milliseconds, kept in step with the server: each successful response's systemTime
 * sets the offset from the local clock.
 */
public class Clock {
	private static volatile long offset = 0;

	public static long now() {
		return System.currentTimeMillis() + offset;
	}

	/**
	 * A value of 0 or less (no systemTime in the response) leaves the offset as it is.
	 */
	public static void setSystemTime(long serverTime) {
		if (serverTime > 0) {
			offset = serverTime - System.currentTimeMillis();
		}
	}
}
