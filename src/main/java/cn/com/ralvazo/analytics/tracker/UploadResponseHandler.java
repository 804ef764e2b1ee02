/*
 * Callback for one upload request: on success it removes the uploaded session data and clears the
 * manager's in-flight marker; on error it clears the marker and, if the network is connected,
 * posts a delayed UploadRetryTask on the manager's handler using ServerConfigLoader.getBatchSize
 * as the delay.
 */
package cn.com.ralvazo.analytics.tracker;

import android.content.Context;

import cn.com.ralvazo.analytics.ServerConfigLoader;
import cn.com.ralvazo.analytics.request.ResponseCallback;
import cn.com.ralvazo.analytics.util.DeviceInfoUtil;
import cn.com.ralvazo.analytics.util.PrefsUtil;

class UploadResponseHandler implements ResponseCallback {
	final UploadManager manager;
	final Context context;

	UploadResponseHandler(UploadManager manager, Context context) {
		this.manager = manager;
		this.context = context;
	}

	@Override
	public void onError(int code, String msg, Exception exception) {
		// Cleared first so the later retry's tryUpload is not blocked by a stale marker.
		manager.uploadingSessions = null;
		if (DeviceInfoUtil.isNetworkConnected(manager.getContext())) {
			manager.handler.postDelayed(new UploadRetryTask(this),
					ServerConfigLoader.getBatchSize());
		}
	}

	@Override
	public void onSuccess(Object result) {
		clearUploadedSessions((String) result);
	}

	public void clearUploadedSessions(String strJpost) {

		// 清除已上传的Session
		PrefsUtil.removeUploadedSession(context);
		// Cleared after removal so a new upload cannot start while the uploaded data is still
		// present.
		manager.uploadingSessions = null;

	}
}
