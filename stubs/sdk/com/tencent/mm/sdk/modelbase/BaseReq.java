// Stand-in for the WeChat SDK's BaseReq (a request to the WeChat client).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public abstract int getType();

    /** True when the request holds everything the client needs. */
    public abstract boolean checkArgs();
}
