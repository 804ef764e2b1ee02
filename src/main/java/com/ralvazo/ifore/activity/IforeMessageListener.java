/*
 * Two callbacks: one receives handler messages, the other receives broadcast intents.
 */
package com.ralvazo.ifore.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

public interface IforeMessageListener {
	void handleMessage(Message msg);
	/** 公用的消息响应函数，用于接收消息**/
	void handleReceive(Context context, Intent intent);
	
}
