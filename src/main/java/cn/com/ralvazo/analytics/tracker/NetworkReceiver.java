/*
 * Registered by UploadManager.init for connectivity changes; every broadcast just asks the manager
 * to try an upload, ignoring the intent.
 */
package cn.com.ralvazo.analytics.tracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NetworkReceiver extends BroadcastReceiver {
	final UploadManager manager;

	NetworkReceiver(UploadManager manager) {
		this.manager = manager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		manager.tryUpload();
	}

}
