/*
 * Extends Volley's HurlStack so that certain request types run through dedicated handlers before
 * falling back to the stock HttpURLConnection path. performRequest first asks
 * ApacheMultipartRequestHandler and then PerformRequestHandler for a handler, and uses the first
 * non-null one. The rewriter and SSL factory are also kept here so they can be passed to those
 * handlers.
 */
package com.evratro.volley_extension.hurlstack;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpResponse;

public class ExtensionHurlStack extends HurlStack{

    private UrlRewriter mRewriter;
    private SSLSocketFactory mSslFactory;

    public ExtensionHurlStack(UrlRewriter urlRewriter){
        // Without an SSL factory, https multipart requests get the default TLS factory inside
        // MySSLSocketFactory.
        this(urlRewriter,null);
    }

    public ExtensionHurlStack(UrlRewriter urlRewriter, SSLSocketFactory sslSocketFactory){
        super(urlRewriter,sslSocketFactory);
        mRewriter = urlRewriter;
        mSslFactory = sslSocketFactory;
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {

        HttpResponse httpResponse = null;

        //如果是multipart请求则使用apache httpclient 执行请求
        ApacheMultipartRequestHandler amrHandler = ApacheMultipartRequestHandler.createHandler(request);
        if (amrHandler != null){
            try {
                // The four key and TLS setup exceptions are not in the overridden signature, so
                // each one is logged and turned into a plain IOException.
                httpResponse = amrHandler.performRequest(request,additionalHeaders,mRewriter,mSslFactory);
            } catch (UnrecoverableKeyException e) {
                e.printStackTrace();
                throw new IOException();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                throw new IOException();
            } catch (KeyStoreException e) {
                e.printStackTrace();
                throw new IOException();
            } catch (KeyManagementException e) {
                e.printStackTrace();
                throw new IOException();
            }

        }else {

            PerformRequestHandler requestHandler = PerformRequestHandler.createHandler(request);

            // A null handler means no extension applies, so the parent HurlStack performs the
            // request.
            httpResponse = requestHandler != null ? requestHandler.performRequest(request, additionalHeaders, mRewriter, mSslFactory) : super.performRequest(request, additionalHeaders);

        }

        return httpResponse;
    }


}
