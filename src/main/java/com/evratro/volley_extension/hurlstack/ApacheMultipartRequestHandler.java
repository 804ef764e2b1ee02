package com.evratro.volley_extension.hurlstack;

import com.android.internal.http.multipart.MultipartEntity;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import request.ApacheMultipartRequest;

public class ApacheMultipartRequestHandler<T extends Request>{

    /**
     * This type check matches the one in performRequest, so a handler returned here never reaches
     * the IOException branch there.
     */
    public static ApacheMultipartRequestHandler createHandler(Request request){
        if (request instanceof ApacheMultipartRequest){
            return new ApacheMultipartRequestHandler();
        }
        return null;
    }


    /**
     * Each call returns a new parameter object, so every client gets its own copy. All timeouts
     * are in milliseconds, so 30000 means 30 seconds.
     */
    static HttpParams createParams() {
        HttpParams params = new BasicHttpParams();
        // 设置最大连接数
        ConnManagerParams.setMaxTotalConnections(params, 10);
        // 设置获取连接的最大等待时间
        ConnManagerParams.setTimeout(params, 30000);
        // 设置HTTP协议的版本
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        // 取消使用Expect: Continue握手
        HttpProtocolParams.setUseExpectContinue(params, false);

        // The connection pool tests a kept-alive connection before reusing it, so a connection the
        // server has already closed is not handed out.
        HttpConnectionParams.setStaleCheckingEnabled(params, true);
        // 设置连接超时和Socket超时
        HttpConnectionParams.setSoTimeout(params, 30000);
        HttpConnectionParams.setConnectionTimeout(params, 30000);

        return params;
    }

    static HttpClient createHttpsCilent(SSLSocketFactory sslSocketFactory) throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {

        HttpParams params = createParams();



        // 使用HTTPS协议，注册SSL协议，访问443端口
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        // Only the https scheme on port 443 is registered, so this client serves just https URLs.
        // A null sslSocketFactory is passed on and replaced with the default TLS factory inside
        // MySSLSocketFactory.
        Scheme scheme = new Scheme("https", new MySSLSocketFactory(sslSocketFactory), 443);
        schemeRegistry.register(scheme);

        ClientConnectionManager conn = new ThreadSafeClientConnManager(params,
                schemeRegistry);

        HttpClient httpClient = new DefaultHttpClient(conn, params);

        return httpClient;
    }

    static HttpClient createHttpCilent() throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {

        HttpParams params = createParams();



        HttpClient httpClient = new DefaultHttpClient(params);

        return httpClient;
    }

    /** only for apache */
    public static class MySSLSocketFactory extends org.apache.http.conn.ssl.SSLSocketFactory {

        /**
         * Socket creation is delegated to this javax factory, while host name checks still come
         * from the inherited Apache verifier.
         */
        private SSLSocketFactory mSSLSocketFactory;

        public MySSLSocketFactory(SSLSocketFactory sslSocketFactory) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            // A null KeyStore sets up the parent without client keys; sockets come from
            // mSSLSocketFactory through the overrides below.
            super((KeyStore) null);

            mSSLSocketFactory = sslSocketFactory;

            if (mSSLSocketFactory == null){
                // 未指定时使用系统默认的证书校验
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, null, null);

                mSSLSocketFactory = sslContext.getSocketFactory();
            }

        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
            // The verifier inspects the handshake session and its IOException propagates, so a
            // socket whose certificate does not match host is not returned.
            SSLSocket sslSocket = (SSLSocket) mSSLSocketFactory.createSocket(socket, host, port, autoClose);
            getHostnameVerifier().verify(host, sslSocket);
            return sslSocket;
        }

        @Override
        public Socket createSocket() throws IOException {
            // Unconnected sockets come straight from the wrapped factory; no host is known yet, so
            // no name check is made here.
            return mSSLSocketFactory.createSocket();
        }

    }


    public HttpResponse performRequest(Request request, Map<String, String> additionalHeaders, HurlStack.UrlRewriter urlRewriter, SSLSocketFactory sslSocketFactory) throws IOException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, AuthFailureError {

        ApacheMultipartRequest amr = null;
        if (request instanceof ApacheMultipartRequest){
            amr = (ApacheMultipartRequest)request;
        }else {
            throw new IOException();
        }

        HttpClient httpClient=null;

        if (request.getUrl().startsWith("https://")){
            httpClient = createHttpsCilent(sslSocketFactory);
        }else {
            httpClient = createHttpCilent();
        }

        HttpPost httpPost = new HttpPost(request.getUrl());
        //请求头
        Map<String, String> headers = new HashMap<String, String>();
        // Request headers go in first and additionalHeaders second, so when both set the same
        // name, the additionalHeaders value wins.
        headers.putAll(request.getHeaders());
        headers.putAll(additionalHeaders);

        for(Map.Entry<String, String> e : headers.entrySet()) {
            httpPost.addHeader(e.getKey(), e.getValue());
        }

        //表单和文件参数
        MultipartEntity multipartEntity = new MultipartEntity(amr.getPart(), httpClient.getParams());
        // The entity is built from the request's parts together with this client's params and
        // becomes the whole POST body.
        httpPost.setEntity(multipartEntity);


        // The response is returned without consuming its entity, so the caller reads the body.
        HttpResponse httpResponse = httpClient.execute(httpPost);
        return httpResponse;
    }



}
