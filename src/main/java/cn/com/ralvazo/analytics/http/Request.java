/*
 * Describes one queued call: its method, URL and form parameters, and callbacks for a successful
 * response or a failure.
 */
package cn.com.ralvazo.analytics.http;

import java.util.Map;

public abstract interface Request {
    public abstract HttpMethod getMethod();

    public abstract String getUrl();

    public abstract void onError(int errorCode, String message, Exception ex);

    public abstract void onResponse(HttpResponse data);

    Map getParams();
}
