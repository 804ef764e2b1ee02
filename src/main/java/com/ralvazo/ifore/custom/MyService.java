/*
 * Service started with a JSON payload; it shows a dialog built from that payload and then stops
 * itself at once.
 */
package com.ralvazo.ifore.custom;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.WindowManager;

import com.avos.avoscloud.LogUtil;
import com.ralvazo.ifore.R;
import com.ralvazo.ifore.home.HomeActivity;

/**
 * 自定义Service，为了响应推送响应用自定义Service
 * 
 */

public class MyService extends Service {

	private static final String TAG = "MyService";

	@Override
	public IBinder onBind(Intent intent) {
		return null; // 绑定的情况
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.d(TAG, "自定义Service，用于接受推送时显示对话框===onStart");
		String json = intent.getStringExtra("json");
		Log.d(TAG, json);

		Bundle param = new Bundle();
		param.putString("json", json);
		// The payload reaches CoustomDialog in a Bundle under the same "json" key, together with
		// HomeActivity's static handler.
		CoustomDialog nullDialog = new CoustomDialog(null, this, 0,
				0, R.layout.dialog_normal, R.style.Nomal_dialog, "MyService", HomeActivity.mHandler,param);
		// TYPE_SYSTEM_ALERT lets a dialog created from a service, which has no activity window,
		// appear above other windows.
		nullDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		nullDialog.show();
		// The service stops right after showing the dialog rather than waiting for it to close.
		stopSelf();
	}

	@Override
	public void onDestroy() {
		LogUtil.log.d(TAG, "onDestroy===服务被杀死了！！！");
		super.onDestroy();
	}
}
