/*
 * Sends one Request over HttpURLConnection and gathers the whole reply into an HttpResponse.
 * execute opens a connection with 5-second timeouts and writes a form-encoded body for POST. It
 * then reads the status code, body and headers and records the elapsed time. HTTPS connections use
 * a socket factory from a TLS context built once in the constructor; if building it fails, the
 * platform default factory stays in use.
 */
package cn.com.ralvazo.analytics.http;

import android.os.SystemClock;

import cn.com.ralvazo.analytics.util.AppUtil;
import cn.com.ralvazo.analytics.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class UrlConnectionClient implements HttpClient {
    /**
     * Null when the TLS context could not be created; openConnection then leaves the connection's
     * factory unchanged.
     */
    private SSLSocketFactory socketFactory;

    public UrlConnectionClient() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // default trust managers: server certificates are verified
            context.init(null, null, new SecureRandom());
            this.socketFactory = context.getSocketFactory();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Passes the value through AppUtil.encodeAmpersand, then takes its UTF-8 bytes, falling back
     * to the platform charset only if UTF-8 is reported as unsupported.
     */
    static byte[] encodeParam(String value) {
        value = AppUtil.encodeAmpersand(value);

        try {
            return value.getBytes("utf-8");
        } catch (UnsupportedEncodingException ex) {
            return value.getBytes();
        }
    }

    @Override
    public HttpResponse execute(Request request) throws IOException {
        // The elapsed-realtime clock keeps the measured duration unaffected by changes to the wall
        // clock.
        long requestStart = SystemClock.elapsedRealtime();
        HttpURLConnection connection = this.openConnection(request.getUrl());
        connection.setRequestMethod(request.getMethod().toString());
        switch(request.getMethod()) {
            case POST:
                // After writing the body, POST falls through to the default break; GET sends no
                // body.
                this.writeBody(connection, request.getParams());
            default:
                break;
        }

        int responseCode = connection.getResponseCode();
        if(responseCode == -1) {
            // A code of -1 means no valid HTTP status was read. RequestQueue treats this like any
            // other IOException and may retry the request.
            throw new IOException("Could not retrieve response code from HttpUrlConnection.");
        } else {
            connection.getResponseMessage();
            ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();

            InputStream in;
            // An error status makes getInputStream throw, so the body is read from the error
            // stream instead; that stream can be null, which the read loop treats as an empty
            // body.
            try {
                in = connection.getInputStream();
            } catch (IOException ex) {
                in = connection.getErrorStream();
            }

            // 4096-byte buffer; the loop copies chunks until read returns -1.
            byte[] buffer = new byte['\u1000'];

            int count;
            while(in != null && (count = in.read(buffer)) != -1) {
                bytesOut.write(buffer, 0, count);
            }

            HashMap headers = new HashMap();
            Iterator iterator = connection.getHeaderFields().entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry entry = (Map.Entry)iterator.next();
                // The status line appears under a null key and is skipped; for a repeated header
                // only its first value is kept.
                if(entry.getKey() != null) {
                    headers.put(entry.getKey(), ((List)entry.getValue()).get(0));
                }
            }
            return new HttpResponse(responseCode, bytesOut.toByteArray(), headers, SystemClock.elapsedRealtime() - requestStart);
        }
    }

    HttpURLConnection openConnection(String url) throws IOException {
        URL parsedUrl = new URL(url);
        HttpURLConnection connection = (HttpURLConnection)parsedUrl.openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        if("https".equals(parsedUrl.getProtocol()) && this.socketFactory != null) {
            ((HttpsURLConnection)connection).setSSLSocketFactory(this.socketFactory);
        }
        return connection;
    }

    void writeBody(HttpURLConnection connection, Map params) throws IOException {
        // When params is null or empty, nothing is written and output is never enabled.
        if(params != null && !params.isEmpty()) {
            connection.setDoOutput(true);
            connection.addRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            // A separator goes before every pair except the first, so {a=1, b=2} is written as
            // a=1&b=2, with each side passed through encodeParam; pair order follows the map's
            // iteration order.
            boolean isFirst = true;
            Iterator iterator = params.entrySet().iterator();

            while(iterator.hasNext()) {
                if(!isFirst) {
                    out.write(PARAM_SEPARATOR);
                }

                Map.Entry entry = (Map.Entry)iterator.next();
                Logger.debug(((String)entry.getKey()) + "=" + (String)entry.getValue());
                out.write(encodeParam((String)entry.getKey()));
                out.write(KEY_VALUE_SEPARATOR);
                out.write(encodeParam((String)entry.getValue()));
                isFirst = false;
                out.flush();
            }

            out.close();
        }
    }
}
