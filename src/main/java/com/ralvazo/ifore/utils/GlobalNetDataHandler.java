/*
 * A process-wide singleton that sends AppRequset objects through a lazily created RequestHandler
 * when the device is connected. Offline, it posts messages to the caller's Handler instead. init
 * must run before get, or get returns null.
 */
package com.ralvazo.ifore.utils;

import android.content.Context;
import android.os.Handler;

import com.ralvazo.ifore.net.AppRequset;
import com.ralvazo.ifore.net.RequestHandler;

public class GlobalNetDataHandler {
	static final String LOG_TAG = "GlobalNetDataHandler";
	
	static GlobalNetDataHandler static_instance;

	public static void init(Context context){
		static_instance = new GlobalNetDataHandler(context);
	}
	public static GlobalNetDataHandler get(){
		return static_instance;
	}

	Context mContext;
	private GlobalNetDataHandler(Context context) {
		// Only the application context is held, so the singleton does not keep an activity alive.
		mContext = context.getApplicationContext();
	}
	
	RequestHandler requestHandler;
	public boolean sendRequest(AppRequset requset, Handler handler){
		boolean sent;
		Logger.d(LOG_TAG,"sendRequest==>"+requset.getClass().getSimpleName());
		if(CommonUtils.isConnnected(mContext)){
			if(requestHandler==null){
				requestHandler = new RequestHandler(mContext);
			}
			requestHandler.sendRequest(requset, handler);
			sent = true;
		}else{
			// When offline, the handler gets a not-connected message and then a finish message,
			// each carrying the request, and the method returns false.
			handler.obtainMessage(MessageWhats.REQUEST_NETKORK_NOT_CONNCATION, requset).sendToTarget();
			handler.obtainMessage(MessageWhats.REQUEST_FINISH, requset).sendToTarget();
			sent = false;
		}
		return sent;
	}
}
