package cn.com.ralvazo.analytics.request;

/**
 * Receives the outcome of a request; onSuccess gets the "result" value of the response.
 */
public interface ResponseCallback {
    void onError(int statusCode, String error, Exception e);

    void onSuccess(Object response);
}
