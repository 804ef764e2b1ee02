/*
 * Handles broadcasts from the JPush SDK, logging every intent with its extras; beyond logging it
 * acts only when a notification is opened. On an open it reads the extra payload and checks the
 * running tasks to decide whether the app is alive and in front. It then either broadcasts the
 * payload to the app's own screens or starts HomeCActivity. In every open case it then reports the
 * open back to JPush.
 */
package com.ralvazo.ifore.custom;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.ralvazo.ifore.activity.HomeCActivity;

import java.util.List;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "MyReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			bundle = new Bundle();
		}
		
		// printBundle iterates bundle.keySet(), so an intent without extras gets an empty bundle.
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

		// Each branch compares the action string; an action matching none of them is only logged.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			processCustomMessage(context, bundle);

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			// getInt returns 0 when the extra is absent.
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			// 用户点击打开的消息resut
			String result = bundle.getString(JPushInterface.EXTRA_EXTRA);
			final String MY_PKG_NAME = "com.ralvazo.ifore";
			// An empty payload is used when the push extra is missing or has 2 characters or
			// fewer, for example "{}": it opens no news and offers none.
			String json = "";
			if (result != null && result.length() > 2) {
				json = result;
			}
			// 判断app进程是否存活
			boolean isAppRunning = false;
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Looks at up to 100 tasks; the app counts as alive only if some task has both its top
			// and base activity in this package.
			List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(100);
			if (list.size() > 0) {
				for (ActivityManager.RunningTaskInfo info : list) {
					String topPackageName = info.topActivity.getPackageName();
					String basePackageName = info.baseActivity.getPackageName();
					if (topPackageName.equals(MY_PKG_NAME) && basePackageName.equals(MY_PKG_NAME)) {
						isAppRunning = true;
						break;
					}
				}
			}

			if (isAppRunning) {
				
				// app存活
				// 判断app当前是否运行于前台,如果运行于前台,则弹出自定义dialog，否则直接打开新闻详情
				boolean isAppActivity = false;
				// The single most recent task decides whether the app is in front: its top
				// activity must belong to the package.
				List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
				if (tasksInfo.size() > 0) {
					// 应用程序位于堆栈的顶层
					if (MY_PKG_NAME.equals(tasksInfo.get(0).topActivity.getPackageName())) {
						isAppActivity = true;
					}
				}
				if (isAppActivity) {
					// activity是否在最前端: the current screen (BaseActivity) shows the dialog
					Intent notice = new Intent("com.ralvazo.ifore.ACTOIN_PUSH_NOTIFCATION");
					notice.putExtra("json", json);
					// The message extra is the payload's "message" field, or empty when the
					// payload is not a JSON object or has no such field.
					notice.putExtra("message", optMessage(json));
					context.sendBroadcast(notice);
				} else {
					startApplication(context, json);
				}
			} else {
				// The app is not running, so a cold start goes through HomeCActivity with the
				// payload and a "setting"="news" marker.
				startApplication(context, json);
				
			}

			// Reached after every branch of the open case, so each opened notification is reported
			// whether or not the app was running.
			JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// Read from the intent rather than the bundle, with false when the extra is absent.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}
	/**
	 * FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context such as
	 * this receiver's.
	 */
	private void startApplication(Context context, String json){
		Intent _intent = new Intent(context, HomeCActivity.class);
		_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		_intent.putExtra("setting", "news");
		_intent.putExtra("json", json);
		context.startActivity(_intent);
	}
	/**
	 * Empty input, as produced for a missing or short push extra, throws JSONException and yields
	 * ""; so does any text that is not a JSON object.
	 */
	private static String optMessage(String json) {
		try {
			return new org.json.JSONObject(json).optString("message");
		} catch (org.json.JSONException e) {
			return "";
		}
	}
	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			// Notification id and connection state are read with their own types, int and boolean;
			// every other key is read as a string.
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	private void processCustomMessage(Context context, Bundle bundle) {
	}

	// 判断字符串是否为空
	private boolean isEmpty(String string) {
		return string == null || string.length() == 0 || string.trim().length() == 0;
	}
}
