package com.ralvazo.ifore.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;
import com.ralvazo.ifore.utils.MessageWhats;

/**
 * Fetches a captcha image (GET). The server's session cookie, and the value of the header named
 * by headerName when there is one, are kept: a form sends them back with the typed code, and the
 * next image of this getter is asked for in the same session. Messages: 3842 with the Bitmap,
 * 65282 on failure.
 */
public class VerifyImageGetter extends AppRequset {

    private final String mUrl;
    private final String mHeaderName;
    private String mHeaderValue;

    public VerifyImageGetter(String url) {
        this(url, null);
    }

    public VerifyImageGetter(String url, String headerName) {
        mUrl = url;
        mHeaderName = headerName;
    }

    /**
     * The session cookie ("name=value") to send back, or null before the server gave one.
     */
    public String getSession() {
        return mSession;
    }

    /**
     * The value of the header named headerName in the image's response, or null.
     */
    public String getHeaderValue() {
        return mHeaderValue;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    protected Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        if (mHeaderName != null && mHeaderValue != null) {
            headers.put(mHeaderName, mHeaderValue);
        }
        return headers;
    }

    @Override
    protected Map<String, String> getParams() {
        return new HashMap<String, String>();
    }

    @Override
    protected Request createRequest() {
        Request<Bitmap> request = new Request<Bitmap>(getMethod(), getUrl(), this) {
            @Override
            protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
                keepSession(response.headers);
                Bitmap bitmap = BitmapFactory.decodeByteArray(response.data, 0, response.data.length);
                if (bitmap == null) {
                    return Response.error(new ParseError(response));
                }
                return Response.success(bitmap, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            protected void deliverResponse(Bitmap bitmap) {
                onImage(bitmap);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VerifyImageGetter.this.getHeaders();
            }
        };
        // Every image must come from the server, never from the cache.
        request.setShouldCache(false);
        return request;
    }

    private void keepSession(Map<String, String> headers) {
        if (headers == null) {
            return;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            String name = entry.getKey();
            if ("Set-Cookie".equalsIgnoreCase(name) && entry.getValue() != null) {
                // Only the name=value part goes back, not the cookie's attributes.
                mSession = entry.getValue().split(";")[0].trim();
            } else if (mHeaderName != null && mHeaderName.equalsIgnoreCase(name)) {
                mHeaderValue = entry.getValue();
            }
        }
    }

    private void onImage(Bitmap bitmap) {
        mHandler.obtainMessage(MessageWhats.REQUEST_FINISH, this).sendToTarget();
        mHandler.obtainMessage(3842, bitmap).sendToTarget();
    }

    @Override
    protected void handleRespose(String response) {
        // Not used: the image arrives through onImage.
    }

    @Override
    protected void handleError() {
        mHandler.sendEmptyMessage(65282);
    }
}
