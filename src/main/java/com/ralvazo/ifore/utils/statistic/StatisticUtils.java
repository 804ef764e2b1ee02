/*
 * Routes the app's analytics calls through one class. Each static method passes its arguments
 * unchanged to the agent method of the same name and adds no state or checks of its own.
 */
package com.ralvazo.ifore.utils.statistic;

import android.content.Context;

import cn.com.ralvazo.analytics.RalvazoAgent;
import cn.com.ralvazo.analytics.PageType;

import java.util.Map;

/**
 * 统计工具类
 */
public class StatisticUtils {

	/**
	 * Thin wrappers over RalvazoAgent, so callers depend only on this class. Call setup before any
	 * other method here.
	 */
	public static void setup(Context context) {
		RalvazoAgent.setup(context);
	}

	/**
	 * onResume and onPause forward the screen lifecycle to the agent using the same Context.
	 */
	public static void onResume(Context context) {
		RalvazoAgent.onResume(context);
	}

	public static void onPause(Context context) {
		RalvazoAgent.onPause(context);
	}

	/**
	 * All six arguments, null included, are handed to the agent exactly as given.
	 */
	public static void onPageStart(PageType page, String fileId, String channelId, PageType referPage,
			String referFile, Map<String, String> extra) {
		RalvazoAgent.onPageStart(page, fileId, channelId, referPage, referFile, extra);
	}

	public static void onPageEnd(PageType page, String fileId, String channelId) {
		RalvazoAgent.onPageEnd(page, fileId, channelId);
	}

	public static void onEvent(Context context, PageType page, String fileId, String channelId, String eventId,
			Map<String, String> extra) {
		RalvazoAgent.onEvent(context, page, fileId, channelId, eventId, extra);
	}

	/**
	 * Sign-in and sign-off only forward their arguments. userScope and userId are not validated
	 * here.
	 */
	public static void onProfileSignIn(Context context, String userScope, String userId, Map<String, String> extra) {
		RalvazoAgent.onProfileSignIn(context, userScope, userId, extra);
	}

	public static void onProfileSignOff(Context context) {
		RalvazoAgent.onProfileSignOff(context);
	}
}
