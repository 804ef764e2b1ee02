// Stand-in for the WeChat SDK's IWXAPI (the app's line to the WeChat client).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean isWXAppInstalled();

    /** False when the request is incomplete or the client is missing. */
    boolean sendReq(BaseReq req);

    /** Passes an answer carried by the intent to the handler; false when it carries none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
