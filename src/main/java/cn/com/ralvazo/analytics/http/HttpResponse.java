package cn.com.ralvazo.analytics.http;

import java.util.Map;

/**
 * One HTTP answer: status code, raw body, the first value of each header, and the time the
 * exchange took in milliseconds.
 */
public class HttpResponse {
    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;
    public final long networkTimeMs;

    public HttpResponse(int statusCode, byte[] data, Map<String, String> headers, long networkTimeMs) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
        this.networkTimeMs = networkTimeMs;
    }
}
