/*
 * Sends one Request and returns its HttpResponse; the separators form-encode parameters as
 * key=value pairs joined by &.
 */
package cn.com.ralvazo.analytics.http;

import java.io.IOException;

public abstract interface HttpClient {
    public static final byte[] KEY_VALUE_SEPARATOR = "=".getBytes();
    public static final byte[] PARAM_SEPARATOR = "&".getBytes();

    public abstract cn.com.ralvazo.analytics.http.HttpResponse execute(cn.com.ralvazo.analytics.http.Request request) throws IOException;
}
