/*
 * Supplies the PKCS#12 keystore, its password and the API host to a RequestHandler, then forwards
 * requests and stop calls to it.
 */
package com.ralvazo.ifore.utils;

import android.content.Context;
import android.os.Handler;

import com.ralvazo.ifore.net.AppRequset;
import com.ralvazo.ifore.net.RequestHandler;

import java.io.IOException;
import java.io.InputStream;

public class CmsRecordKit implements RequestHandler.KeyStoreExtractor {
    private Context mContext;
    private RequestHandler mRequestHandler;
    public CmsRecordKit(Context context){
        mContext =context;
        // Passes itself so the handler pulls keystore details through the getters below.
        mRequestHandler = new RequestHandler(context, this);
    }
    @Override
    public InputStream getKeyStoreIS() throws IOException {
        // Opens a new asset stream on every call; closing it is left to the caller.
        return mContext.getAssets().open("iforeapp.p12");
    }

    @Override
    public String getKeyStorePW() {
        return "KEYSTORE_PASSWORD";
    }

    @Override
    public String getKeyStoreType() {
        return RequestHandler.KS_TYPE_PKCS12;
    }

    @Override
    public String getHost() {
        return "api.example";
    }


    public void sendRequest(AppRequset requset, Handler handler) {
        mRequestHandler.sendRequest(requset,handler);
    }

    public void stop() {
        mRequestHandler.stop();
    }
}
