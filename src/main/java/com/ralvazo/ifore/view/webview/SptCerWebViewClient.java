/*
 * Presents a client certificate from a PKCS12 key store to the host given by subclasses. The
 * constructor loads the store and then init picks a path by API level. Below 21, a socket factory
 * is built, and shouldInterceptRequest fetches requests for the host itself through
 * HttpsURLConnection. From 21 on, the private key and certificate chain are pulled out and handed
 * to WebView in onReceivedClientCertRequest. Setup errors are caught and printed, leaving no key
 * material, so the certificate request is cancelled.
 */
package com.ralvazo.ifore.view.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.ClientCertRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvazo.ifore.utils.Logger;

import java.io.InputStream;
import java.net.URL;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public abstract class SptCerWebViewClient extends WebViewClient {
    KeyStore mKeyStore;
    String mPassword;
    SSLSocketFactory sllFoctory;
    static final String LOG_TAG = "SptCerWebViewClient";
    /**
     * raw is the resource id of the PKCS12 file, and pwd unlocks both the store and its keys.
     */
    public SptCerWebViewClient(Context context, int raw, String pwd) {
        try {
            mKeyStore = KeyStore.getInstance("PKCS12");
            mKeyStore.load(context.getResources().openRawResource(raw), pwd.toCharArray());
        }catch (Exception e) {
            e.printStackTrace();
        }
        // Must be set before init(), because both init paths read mPassword.
        mPassword = pwd;
        init();
    }

    public SptCerWebViewClient(KeyStore keyStore, String pwd) {
        mKeyStore = keyStore;
        mPassword = pwd;
        init();
    }

    void init() {
        try {
            // Picks which mechanism holds the client certificate: the socket factory below 21, the
            // key fields from 21 on.
            if (Build.VERSION.SDK_INT < 21) {
                initSSLSocketFactory();
            }else {
                initPrivateKeyAndX509Certificate();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    void initSSLSocketFactory() throws Exception {
        if (mKeyStore != null) {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("X509");
            kmf.init(mKeyStore, mPassword.toCharArray());
            // Only key managers are given, and null trust managers make the context use the
            // default server trust.
            sslContext.init(kmf.getKeyManagers(), null, null);
            sllFoctory = sslContext.getSocketFactory();
        }
    }

    // Before API 21 requests to the host are loaded here with the client certificate
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String requestUrl) {
        if (Build.VERSION.SDK_INT < 21) {
            if (requestUrl.startsWith(getHost())) {
                return processRequest(Uri.parse(requestUrl));
            }
        }
        return super.shouldInterceptRequest(view, requestUrl);
    }

    /**
     * Returns null on any failure, including a null socket factory that setSSLSocketFactory
     * rejects, so WebView then loads the URL itself.
     */
    private WebResourceResponse processRequest(Uri uri) {
        Logger.d(LOG_TAG, "processRequest==>" + uri);
        HttpsURLConnection urlConnection = null;
        try {
            URL url = new URL(uri.toString());
            urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setSSLSocketFactory(sllFoctory);
            InputStream is = urlConnection.getInputStream();
            if (is == null) {
                is = urlConnection.getErrorStream();
            }
            String mime = urlConnection.getContentType();
            String encoding = urlConnection.getContentEncoding();
            // A missing content type falls back to text/html.
            if (mime == null) {
                mime = "text/html";
            }
            if (mime != null) {
                // "text/html; charset=gbk" becomes "text/html", and the encoding is then forced to
                // utf-8.
                if (mime.contains(";")) {
                    mime = mime.split(";")[0].trim();
                }
                if (TextUtils.equals("text/html", mime)) {
                    encoding = "utf-8";
                }
                return new WebResourceResponse(mime, encoding, is);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private PrivateKey mPrivateKey;
    private X509Certificate[] mX509Certificates;
    void initPrivateKeyAndX509Certificate() throws Exception {
        if (mKeyStore != null) {
            Enumeration<?> aliases = mKeyStore.aliases();
            // Every alias is visited and each assignment overwrites the last one, so the fields
            // reflect the later entries. getKey returns null for certificate-only entries and
            // leaves the chain unchanged.
            while (aliases.hasMoreElements()) {
                String alias = (String) aliases.nextElement();
                mPrivateKey = (PrivateKey) mKeyStore.getKey(alias, mPassword.toCharArray());
                if (mPrivateKey != null) {
                    Certificate[] certificates = mKeyStore.getCertificateChain(alias);
                    mX509Certificates = new X509Certificate[certificates.length];
                    for (int i=0; i<mX509Certificates.length; i++) {
                        mX509Certificates[i] = (X509Certificate) certificates[i];
                    }
                }
            }
        }
    }

    @Override
    @TargetApi(21)
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        // This happens when the store failed to load, held no key entry, or the pre-21 path was
        // taken.
        if (mPrivateKey == null || mX509Certificates == null || mX509Certificates.length==0) {
            request.cancel();
            return;
        }
        request.proceed(mPrivateKey, mX509Certificates);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Logger.d("mylog", "onReceivedSslError");
        // Every SSL error cancels the load, and none is allowed to proceed.
        handler.cancel();
    }

    /**
     * This is a URL prefix, scheme included, that decides which requests are intercepted before
     * API 21.
     */
    abstract String getHost();
}
