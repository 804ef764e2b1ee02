package com.ralvazo.ifore.net;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.evratro.volley_extension.hurlstack.ExtensionHurlStack;
import com.ralvazo.ifore.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * Sends the app's requests through its own Volley queue, built on ExtensionHurlStack so that
 * multipart requests go out too. Each screen keeps one and stops it when it goes away.
 */
public class RequestHandler {

    public static final String KS_TYPE_PKCS12 = "PKCS12";

    static final String TAG = "RequestHandler";

    /**
     * Gives the client key store that HTTPS requests present to the server.
     */
    public interface KeyStoreExtractor {
        InputStream getKeyStoreIS() throws IOException;

        String getKeyStorePW();

        String getKeyStoreType();

        String getHost();
    }

    private final RequestQueue mQueue;

    public RequestHandler(Context context) {
        this(context, null);
    }

    /**
     * With an extractor, HTTPS connections present its key store; when the store cannot be read
     * the requests go out without it.
     */
    public RequestHandler(Context context, KeyStoreExtractor extractor) {
        SSLSocketFactory sslFactory = extractor == null ? null : createSSLSocketFactory(extractor);
        ExtensionHurlStack stack = new ExtensionHurlStack(null, sslFactory);
        mQueue = Volley.newRequestQueue(context.getApplicationContext(), stack);
    }

    private static SSLSocketFactory createSSLSocketFactory(KeyStoreExtractor extractor) {
        InputStream is = null;
        try {
            is = extractor.getKeyStoreIS();
            char[] password = extractor.getKeyStorePW().toCharArray();
            KeyStore keyStore = KeyStore.getInstance(extractor.getKeyStoreType());
            keyStore.load(is, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(kmf.getKeyManagers(), null, null);
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            Logger.e(TAG, "key store for " + extractor.getHost() + " not loaded: " + e);
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the request; its messages (4097 when it ends, then its result) go to handler. The
     * request carries its own session (AppRequset.setSession) as its Cookie header.
     */
    public void sendRequest(AppRequset request, Handler handler) {
        request.sendRequest(mQueue, handler);
    }

    /**
     * Cancels every pending request (none of them reports back) and stops the queue.
     */
    public void stop() {
        mQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        mQueue.stop();
    }
}
