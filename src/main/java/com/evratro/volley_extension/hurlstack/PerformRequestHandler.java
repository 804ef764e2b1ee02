package com.evratro.volley_extension.hurlstack;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import request.ExtensionRequest;

/**
 * Sends a request over HttpURLConnection like HurlStack does, but lets the subclass write the
 * request body to the connection itself.
 */
public abstract class PerformRequestHandler<T extends Request> {

    /**
     * Returns null for any request no handler takes, which tells the caller to use HurlStack.
     */
    public static PerformRequestHandler createHandler(Request request) {
        if (request instanceof ExtensionRequest) {
            return new ExtensionRequestHandler();
        }
        return null;
    }

    /**
     * Writes the request body; called only for methods that carry one, after the headers are set.
     */
    protected abstract void requestHandle(HttpURLConnection connection, T request);

    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders, HurlStack.UrlRewriter urlRewriter, SSLSocketFactory sslSocketFactory) throws IOException, AuthFailureError {
        String url = request.getUrl();
        if (urlRewriter != null) {
            String rewritten = urlRewriter.rewriteUrl(url);
            // A null answer from the rewriter means the URL must not be requested.
            if (rewritten == null) {
                throw new IOException("URL blocked by rewriter: " + url);
            }
            url = rewritten;
        }

        URL parsedUrl = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) parsedUrl.openConnection();
        int timeoutMs = request.getTimeoutMs();
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        if ("https".equals(parsedUrl.getProtocol()) && sslSocketFactory != null) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
        }

        // The additional headers are added second, so they win over the request's own.
        Map<String, String> headers = new HashMap<String, String>();
        headers.putAll(request.getHeaders());
        headers.putAll(additionalHeaders);
        for (Map.Entry<String, String> e : headers.entrySet()) {
            connection.addRequestProperty(e.getKey(), e.getValue());
        }

        boolean hasBody = false;
        switch (request.getMethod()) {
            case Request.Method.DEPRECATED_GET_OR_POST:
            case Request.Method.POST:
                connection.setRequestMethod("POST");
                hasBody = true;
                break;
            case Request.Method.PUT:
                connection.setRequestMethod("PUT");
                hasBody = true;
                break;
            case Request.Method.GET:
                connection.setRequestMethod("GET");
                break;
            case Request.Method.DELETE:
                connection.setRequestMethod("DELETE");
                break;
            case Request.Method.HEAD:
                connection.setRequestMethod("HEAD");
                break;
            case Request.Method.OPTIONS:
                connection.setRequestMethod("OPTIONS");
                break;
            case Request.Method.TRACE:
                connection.setRequestMethod("TRACE");
                break;
            default:
                // PATCH included: HttpURLConnection does not accept it.
                throw new IllegalStateException("Unsupported method type.");
        }
        if (hasBody) {
            connection.setDoOutput(true);
            connection.addRequestProperty("Content-Type", request.getBodyContentType());
            requestHandle(connection, (T) request);
        }

        int responseCode = connection.getResponseCode();
        // -1 means no valid HTTP response could be read.
        if (responseCode == -1) {
            throw new IOException("Could not retrieve response code from HttpUrlConnection.");
        }
        ProtocolVersion protocolVersion = new ProtocolVersion("HTTP", 1, 1);
        BasicHttpResponse response = new BasicHttpResponse(
                new BasicStatusLine(protocolVersion, responseCode, connection.getResponseMessage()));
        // HEAD, 1xx, 204 and 304 answers carry no body.
        if (request.getMethod() != Request.Method.HEAD
                && !(responseCode >= 100 && responseCode < 200)
                && responseCode != 204 && responseCode != 304) {
            response.setEntity(entityFromConnection(connection));
        }
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            // The status line has a null key and is skipped.
            if (header.getKey() != null) {
                response.addHeader(header.getKey(), header.getValue().get(0));
            }
        }
        return response;
    }

    /**
     * The entity reads the connection's stream, or its error stream for an error status.
     */
    private static BasicHttpEntity entityFromConnection(HttpURLConnection connection) {
        BasicHttpEntity entity = new BasicHttpEntity();
        InputStream in;
        try {
            in = connection.getInputStream();
        } catch (IOException e) {
            in = connection.getErrorStream();
        }
        entity.setContent(in);
        entity.setContentLength(connection.getContentLength());
        entity.setContentEncoding(connection.getContentEncoding());
        entity.setContentType(connection.getContentType());
        return entity;
    }
}
