/*
 * HTTP verbs a Request may use; toString gives the exact method name that is sent.
 */
package cn.com.ralvazo.analytics.http;

public enum HttpMethod {
    GET("GET"),
    POST("POST");
    String value;

    HttpMethod(String value)
    {
        this.value=value;
    }

    @Override
    public String toString() {
        return value;
    }

}
