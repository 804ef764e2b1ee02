// Stand-in for Umeng's UmengUpdateListener (result of an update check).
package com.umeng.update;

public interface UmengUpdateListener {

    void onUpdateReturned(int status, UpdateResponse response);
}
