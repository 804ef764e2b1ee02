// Stand-in for Changyan's CyanRequestListener (the answer to one comment-service request).
package com.sohu.cyan.android.sdk.http;

import com.sohu.cyan.android.sdk.exception.CyanException;

public interface CyanRequestListener<T> {

    void onRequestSucceeded(T result);

    void onRequestFailed(CyanException e);
}
