/*
 * Watches activity lifecycle events for incoming deep-link intents and restores the linked scene
 * on a dedicated HandlerThread. Lifecycle callbacks record the latest activity and intent in
 * currentTask under its lock and post messages. IntentMessageHandler then runs dispatchTask,
 * handleSceneResult and handleSceneCheck one at a time on this thread. A link whose URL starts
 * with the configured link prefix is decoded into a data map for RestoreSceneListener and reported
 * to SceneCallback. For any other intent arriving after the app returns to the foreground,
 * SceneCallback is asked to check for a scene instead.
 */
package com.mob.moblink.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.mob.MobSDK;
import com.mob.moblink.RestoreSceneListener;
import com.mob.moblink.config.MobLinkConfig;
import com.mob.moblink.lifecycle.LifecycleRegistry;
import com.mob.moblink.lifecycle.LifecycleRegistry.LifecycleListener;
import com.mob.tools.utils.Data;
import com.mob.tools.utils.Hashon;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IntentHandlerThread extends HandlerThread {

	/** 此线程处理消息的handler */
	private IntentMessageHandler handler;
	/** 处理回溯结果 */
	private final SceneCallback sceneCallback;
	/** 当前通道要处理的启动任务 */
	private IntentTask currentTask = new IntentTask();
	/** 前后台状态：-1未知，0前台，1后台 */
	private int foregroundState = -1;
	/** 回到前台后是否需要进行场景检测 */
	private volatile boolean checkPending;
	/** 恢复场景监听 */
	private RestoreSceneListener sceneListener;
	/** 生命周期注册 */
	private LifecycleRegistry lifecycleRegistry;
	/** 生命周期回调 */
	private LifecycleListener lifecycleCallbacks;
	/** 用来解析json的 */
	private Hashon hashon;
	/** 是否已经收到过resume或stop回调 */
	private volatile boolean resumed;
	/** 记录appkey */
	private volatile String appKey;

	public IntentHandlerThread(SceneCallback sceneCallback) {
		super("IntentThread");
		this.sceneCallback = sceneCallback;
		init();
	}

	/** 初始化相关 */
	protected void init() {
		initRegistry();
		hashon = new Hashon();
		start();
		// getLooper blocks until the started thread has prepared its looper, so start must run
		// before the handler is built.
		handler = new IntentMessageHandler(getLooper());
	}

	/**
	 * 设置恢复场景的监听
	 * @param rsl 监听器
	 */
	public void setRestoreSceneListener(RestoreSceneListener rsl) {
		sceneListener = rsl;
	}

	/** 恢复场景 */
	private void restoreScene(String key, String params, String data, boolean callback, String path, IntentTask task) {
		RestoreSceneListener listener = sceneListener;
		try {
			HashMap<String, Object> fullData = null;
			if (!TextUtils.isEmpty(params)) {
				try {
					String paramsStr = String.valueOf(params);
					// getQueryParameter decodes '+' as a space, which would corrupt Base64 text,
					// so spaces are turned back into '+' before decoding.
					paramsStr = paramsStr.replace(" ", "+");
					byte[] datas = Base64.decode(paramsStr, Base64.NO_WRAP);
					// The params value is decrypted with Data.AES128Decode and parsed as JSON to
					// form the base of fullData. A failure at any step is only logged and leaves
					// fullData null.
					params = Data.AES128Decode("YOUR_MOBLINK_AES_KEY", datas);
					fullData = hashon.fromJson(params);
				} catch (Throwable t) {
					MobLinkLog.getInstance().d(t);
				}
			}
			if (!TextUtils.isEmpty(data)) {
				try {
					String dataStr = String.valueOf(data);
					dataStr = dataStr.replace(" ", "+");
					byte[] datas = Base64.decode(dataStr, Base64.NO_WRAP);
					dataStr = new String(datas);
					HashMap<String, Object> dataMap = hashon.fromJson(dataStr);
					if (fullData == null) {
						fullData = new HashMap<String, Object>();
					}
					// Entries from data go into fullData's "params" map, which is created if
					// absent, and they overwrite existing keys. For example, params {"a":1} merged
					// with data {"a":2,"b":3} gives {"a":2,"b":3}.
					HashMap<String, Object> paramsMap = (HashMap<String, Object>) fullData.get("params");
					if (paramsMap == null) {
						paramsMap = new HashMap<String, Object>();
						fullData.put("params", paramsMap);
					}
					mergeParams(paramsMap, dataMap);
				} catch (Throwable t) {
					MobLinkLog.getInstance().d(t);
				}
			}
			// When neither params nor data produced a map, fullData stays null, and neither the
			// listener nor SceneCallback hears of the link.
			if (fullData != null && listener != null) {
				// 补充path路径数据
				fullData.put("path", path);
				listener.onReturnSceneData(task.activity, fullData);
			}
			// 如果此据是当前task的数据，则清理currentTask的数据
			synchronized (currentTask) {
				// Clearing the stored activity and intent lets the same link be handled again
				// later, because handleActivityIntent skips an intent equal to the stored one.
				if (task.matchesTask(currentTask)) {
					currentTask.activity = null;
					currentTask.intent = null;
				}
			}
			String shareUid = null;
			if (fullData != null) {
				shareUid = (String) fullData.get("mobid");
			}

			// 需要回调且mobid非空时，通知场景回调
			if (callback && !TextUtils.isEmpty(shareUid)) {
				sceneCallback.onSceneRestored(key, shareUid);
			}

		} catch (Throwable t) {
			MobLinkLog.getInstance().e(t);
		}
	}

	/** 初始化生命周期注册接口 */
	private void initRegistry() {
		if (lifecycleRegistry == null) {
			lifecycleRegistry = new LifecycleRegistry();
			lifecycleCallbacks = new LifecycleCallbacks();
			lifecycleRegistry.register(lifecycleCallbacks);
		}
	}

	/** 分发处理intent数据 */
	private void dispatchTask(IntentTask task) {

		Intent intent = task.intent;

		// Nothing happens in two cases: a task that no longer matches currentTask has been
		// superseded or already handled, and without a configured link prefix no link can be
		// recognized.
		if (task.matchesTask(currentTask) && ensureAppKey()) {
		    //判断当前intent是否是moblink
			if (isMobLinkIntent(intent)) {
				Uri data = intent.getData();
				String params = data.getQueryParameter("params");
				String dataStr = data.getQueryParameter("data");
				String path = data.getPath();
				String key = data.toString();
				// A link with any "up" value is one that handleSceneResult relaunched itself, so
				// it is not reported to SceneCallback a second time.
				boolean callback = TextUtils.isEmpty(data.getQueryParameter("up"));
				if (!callback) {
					// 传递给用户时，去掉尾部的?up=f
					key = key.substring(0, key.length() - 5);
				}
				restoreScene(key, params, dataStr, callback, path, task);
				sceneCallback.onMobLinkIntentHandled();
			} else if (checkPending) {
			    //非moblink链接
				checkPending = false;
				sceneCallback.checkScene();

				synchronized (currentTask) {
					if (task.matchesTask(currentTask)) {
						currentTask.activity = null;
						currentTask.intent = null;
					}
				}
			}

		}
	}

	/**
	 * 记录待处理的activity和intent，并交给处理线程。
	 * 与当前task相同（见{@linkplain #isSameIntentData(Intent, Intent)}）时不再处理。
	 */
	void handleActivityIntent(Activity activity, Intent intent) {
		// Intents that are not links, and that arrive while no check is pending, are ignored
		// without touching currentTask.
		if (isMobLinkIntent(intent) || checkPending) {

			IntentTask task = null;
			synchronized (currentTask) {
				if (currentTask.matches(activity, intent)) {
					return;
				}
				currentTask.activity = activity;
				if (intent != null) {
					// A copy is stored, so the handled-marker extra that onActivityResumed later
					// puts on the original does not make the queued intent look handled.
					currentTask.intent = new Intent(intent);
				} else {
					currentTask.intent = null;
				}
				// The message carries a snapshot of currentTask. dispatchTask later compares that
				// snapshot with currentTask to tell whether a newer intent has replaced it.
				task = new IntentTask(currentTask);
			}
			// 移除尚未处理的旧消息
			if (handler.hasMessages(1001)) {
				// Only the newest pending intent is processed; older unprocessed ones are dropped.
				handler.removeMessages(1001);
			}
			Message msg = handler.obtainMessage(1001, task);
			handler.sendMessage(msg);
		}
	}

	/** 判断是否是moblink数据 */
	private boolean isMobLinkIntent(Intent intent) {
		// 标识intent已经处理过
		if (intent == null || intent.getBooleanExtra("963a3c839277164184d343a057bd4018", false)) {
			return false;
		}
		Uri data = intent.getData();
		if (data == null) {
			return false;
		}
		MobLinkConfig config = MobLinkConfig.getInstance();
		String schema = data.getScheme();
		String params = data.getQueryParameter("params");
		String dataStr = data.getQueryParameter("data");
		String url = data.toString();
		// A link needs a scheme, a non-empty params or data query value, and a URL starting with
		// the non-empty configured link prefix.
		boolean isMobLink = !TextUtils.isEmpty(schema) && (!TextUtils.isEmpty(params) || !TextUtils.isEmpty(dataStr))
				&& !TextUtils.isEmpty(config.getLinkPrefix()) && url.startsWith(config.getLinkPrefix());
		return isMobLink;
	}

	/** 判断两个intent的数据是否相等 */
	private static boolean isSameIntentData(Intent intent1, Intent intent2) {
		Uri uri1 = null;
		Uri uri2 = null;
		if (intent1 != null) {
			uri1 = intent1.getData();
		}
		if (intent2 != null) {
			uri2 = intent2.getData();
		}
		// 同一对象（包括都为空）时相等
		if (uri1 == uri2) {
			return true;
		}
		if (uri1 != null) {
			return uri1.equals(uri2);
		} else {
			return false;
		}
	}

	/** 开始场景恢复检测回调 */
	void notifyBeginCheckScene() {
		RestoreSceneListener listener = sceneListener;
		if (listener != null) {
			listener.onBeginCheckScene();
		}
	}

	/** 完成场景恢复检测回调 */
	private void notifyFinishCheckScene() {
		RestoreSceneListener listener = sceneListener;
		if (listener != null) {
			listener.onFinishCheckScene();
		}
	}

	/** 发送场景检测结果 */
	void sendSceneResult(int status, String key) {
		// The result is handed to this thread and handled in handleSceneResult, so callers on
		// other threads never start activities themselves.
		handler.obtainMessage(1002, status, 0, key).sendToTarget();
	}

	/** 处理场景恢复结果 */
	private void handleSceneResult(int status, String key) {
		notifyFinishCheckScene();
		// Status 1 with a key relaunches the scene. "up=f" is appended with '?' or '&' depending
		// on whether the key already has a query.
		if (status == 1 && !TextUtils.isEmpty(key)) {
			String fullKey;
			Uri uri = Uri.parse(key);
			if (uri.getQuery() == null) {
				fullKey = key + "?up=f";
			} else {
				fullKey = key + "&up=f";
			}
			Intent intent = new Intent();
			intent.setData(Uri.parse(fullKey));
			intent.setAction(Intent.ACTION_VIEW);
			// NEW_TASK is needed because the intent is started from the SDK's application context
			// rather than from an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			RestoreSceneListener listener = sceneListener;
			boolean result = true;
			if (listener != null) {
				// 监听器未处理该intent时，自行启动
				result = !listener.onReturnSceneIntent(fullKey, intent);
			}
			if (result) {
				try {
					Context context = MobSDK.getContext();
					context.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					MobLinkLog.getInstance().d(e);
				}
			}
		}
	}

	/** 合并参数 */
	private static void mergeParams(Map<String, Object> params, Map<String, Object> extendParams) {
		params.putAll(extendParams);
	}

	/** 设置是否处理后台检测 */
	protected void setPendingCheck(boolean check) {
		checkPending = check;
	}

	/** 尚未收到生命周期回调而应用在前台时，补发resume处理 */
	public void checkForegroundRestart(Activity activity, Intent intent) {
		Context context = MobSDK.getContext();
		boolean resumed = this.resumed;
		boolean isForeground = !isAppInBackground(context);
		// A resume is replayed for the given activity only while no resume or stop callback has
		// arrived yet and the app is in the foreground.
		if (!resumed && isForeground && activity != null) {
			lifecycleCallbacks.onActivityResumed(activity);
		}
	}

	/** 应用进程不在前台时返回true */
	private static boolean isAppInBackground(Context context) {
		boolean result = false;
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
			// The scan stops at the first process named after this package; only foreground
			// importance counts as foreground.
			Iterator<ActivityManager.RunningAppProcessInfo> iterator = procs.iterator();
			while (iterator.hasNext()) {
				ActivityManager.RunningAppProcessInfo info = iterator.next();
				String pn = context.getPackageName();
				if (info.processName.equals(pn)) {
					if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
						result = true;
					}
					break;
				}
			}
		} catch (Throwable t) {
			MobLinkLog.getInstance().d(t);
		}
		// If the process is missing or the lookup throws, result stays false and the app is
		// reported as being in the background.
		return !result;
	}

	/** 发起场景处理检测 */
	void requestSceneCheck(int state) {
		// Nothing is posted once a key has been recorded; handleSceneCheck repeats the test on
		// this thread.
		if (TextUtils.isEmpty(appKey)) {
			handler.obtainMessage(1003, state, 0).sendToTarget();
		}
	}

	/** 尚无appkey且state为1时，重新分发当前task */
	private void handleSceneCheck(int state) {
		if (TextUtils.isEmpty(appKey) && 1 == state) {
			Activity activity = currentTask.activity;
			Intent intent = currentTask.intent;
			if (activity != null) {
				// A fresh task built from currentTask's own activity matches currentTask, so
				// dispatchTask does not treat it as superseded.
				dispatchTask(new IntentTask(activity, intent));// 这里会检测是否是moblink链接
			}
		}
	}

	/** 确认有没有appkey存在，同时记录appkey */
	private boolean ensureAppKey() {
		// The assignment inside the second test stores the configured link prefix in appKey, so
		// later calls return without reading the config.
		return !TextUtils.isEmpty(appKey) || !TextUtils.isEmpty(appKey = MobLinkConfig.getInstance().getLinkPrefix());
	}

	/** 生命周期回调 */
	private class LifecycleCallbacks implements LifecycleListener {

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

		}

		@Override
		public void onActivityStarted(Activity activity) {
			
		}

		@Override
		public void onActivityResumed(Activity activity) {
			resumed = true;
			updateForeground(false);
			Intent intent = activity.getIntent();
			// The intent is queued before it is marked as handled below. In the reverse order,
			// isMobLinkIntent would reject it.
			handleActivityIntent(activity, intent);

			// 标识intent已经处理过
			if (isMobLinkIntent(intent)) {
				// The marker stays on the activity's intent, so later resumes of the same activity
				// do not handle the link again.
				intent.putExtra("963a3c839277164184d343a057bd4018", true);
			}
		}

		@Override
		public void onActivityPaused(Activity activity) {

		}

		@Override
		public void onActivityStopped(Activity activity) {
			resumed = true;
			updateForeground(true);
		}

		@Override
		public void onActivityDestroyed(Activity activity) {

		}

		private void updateForeground(boolean background) {
			// On the first event, record the real state and arm the pending check if the app is in
			// the foreground.
			if (-1 == foregroundState) {
				boolean isForeground = !isAppInBackground(MobSDK.getContext());
				foregroundState = isForeground ? 0 : 1;
				setPendingCheck(isForeground);
			} else {
				// 事件发生前状态
				if ((1 == foregroundState) != background) {
					// 事件发生后状态
					boolean isForeground = !isAppInBackground(MobSDK.getContext());
					// The state changes only when the event goes against the recorded state and
					// the process check agrees. For example, recorded 1 with a resume while
					// foreground sets 0 and arms the check; a stop while still foreground changes
					// nothing.
					if (background != isForeground) {
						foregroundState = isForeground ? 0 : 1;
						setPendingCheck(isForeground);
					}
				}
			}
		}

	}

	/**
	 * 保存待处理的activity与intent
	 */
	class IntentTask {
		private Activity activity;
		private Intent intent;

		public IntentTask() {

		}

		public IntentTask(Activity activity, Intent intent) {
			this.activity = activity;
			this.intent = intent;
		}

		public IntentTask(IntentTask task) {
			this.activity = task.activity;
			this.intent = task.intent;
		}

		/** 与两个task是否来源于同一个地方 */
		public boolean matchesTask(IntentTask task) {
			// Tasks match if they are the same object, share the activity, or carry equal intent
			// data. So a new activity opened with the same link still matches.
			boolean result = (this == task);
			if (!result) {
				result = (activity == task.activity);
			}
			if (!result) {
				result = isSameIntentData(intent, task.intent);
			}
			return result;
		}

		/** 是否与处理过的intent一致 */
		public boolean matches(Activity activity, Intent intent) {
			return this.activity == activity && isSameIntentData(this.intent, intent);
		}

	}

	class IntentMessageHandler extends Handler {

		IntentMessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case 1001: {
					//intent数据处理
					IntentTask task = (IntentTask) msg.obj;
					dispatchTask(task);
				}
				break;
				case 1002: {
					//拉起app
					int status = msg.arg1;
					String key = (String) msg.obj;
					handleSceneResult(status, key);
				}
				break;
				case 1003: {
					//场景检测
					int state = msg.arg1;
					handleSceneCheck(state);
				}
				break;
				default: {
					super.handleMessage(msg);
				}
				break;
			}
		}
	}

}
