/*
 * Wraps LocalBroadcastManager so app parts exchange action-only broadcasts inside this process;
 * init must run before getInstance returns a non-null instance.
 */
package com.ralvazo.ifore.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public class AppReceiverManager{



    static AppReceiverManager static_instance;

    public static void init(Context context) {
        static_instance = new AppReceiverManager(context);
    }

    public static AppReceiverManager getInstance() {
        return static_instance;
    }

    LocalBroadcastManager mBroadcastManager;

    public AppReceiverManager(Context context) {
        mBroadcastManager = LocalBroadcastManager.getInstance(context);
    }
    public void registerReceiver(BroadcastReceiver receiver, String... actions){
        // One filter carries every given action; with no actions the receiver matches nothing.
        IntentFilter intentFilter = new IntentFilter();
        for (String action : actions) {
            intentFilter.addAction(action);
        }
        mBroadcastManager.registerReceiver(receiver,intentFilter);
    }
    public void unregisterReceiver(BroadcastReceiver receiver){
        // Drops all filters registered for this receiver.
        mBroadcastManager.unregisterReceiver(receiver);
    }

    public void sendBroadcast(String... actions){
        for (String action : actions) {
            // Each action goes out as its own extra-less Intent, so a receiver registered for two
            // of them is called twice.
            sendBroadcast(new Intent(action));
        }
    }
    public void sendBroadcast(Intent intent){
        mBroadcastManager.sendBroadcast(intent);
    }

}
