package cn.com.ralvazo.analytics.util;

import android.util.Log;

import java.util.Formatter;

public class Logger {
	/**
	 * All output is suppressed unless this flag is set.
	 */
	public static boolean enabled = false;
	private static String tag = "AnalyticsAgent";

	public static void debug(String msg) {
		logTag(tag, msg);
	}
	public static void logTag(String tag, String msg) {
		if (enabled) {
			Log.d(tag, msg);
		}
	}

	public static void logError(String tag, String msg, Throwable tx) {

		if (!enabled)  {
			return;
		}

		try {

			if (tx == null) {
				if (msg == null) {
					Log.w(tag, "the msg is null!");
				} else {

					Log.e(tag, msg);

				}
				return;
			}
			final StackTraceElement[] stes = tx.getStackTrace();

			if (msg != null) {
				Log.e(tag, msg.toString() + ":  [" + tx + "]");

			} else {
				Log.e(tag, String.valueOf(tx));
			}

			for (int i = 0, siz = stes.length; i < siz; i++) {
				Log.e(tag, "        at  " + stes[i].toString());

			}

		} catch (Throwable ignore) {
			// Logging failures are swallowed so they never reach the caller.
			return;
		}
	}

	public static void format2(String fmt, Object... objs) {
		String msg = null;
		try {
			// Without "%", fmt is used as the tag and objs[0] as the message; a non-String first
			// arg throws and is logged.
			if (fmt.contains("%")) {
				msg = new Formatter().format(fmt, objs).toString();

				logError(tag, msg, null);

			} else {
				if (objs != null) {
					msg = (String) objs[0];
				} else {
					msg = "";
				}

				logError(fmt, msg, null);
			}

		} catch (Throwable e) {
			logError(tag, msg, e);
		}
	}

	public static void error(String msg) {
		logError(tag, msg, null);
	}

	public static void logException(String msg, Throwable tx) {
		logError(tag, msg, tx);
	}

}
