/*
 * Base for the app's Volley requests: a subclass supplies the URL, parameters and response
 * handling, and sendRequest builds the Volley request, applies the timeout and retry policy, and
 * queues it. The object itself is both the success and the error listener. Each callback first
 * posts REQUEST_FINISH to the Handler given to sendRequest, then passes control to handleRespose
 * or handleError. A subclass that also implements UploadImageEnable is sent as multipart with its
 * parameters plus image files and asset images. Any other subclass is sent as a string request
 * whose body is read as UTF-8 unless userHeardCharset says otherwise.
 */
package com.ralvazo.ifore.net;

import android.content.Context;
import android.os.Handler;

import com.android.internal.http.multipart.FilePart;
import com.android.internal.http.multipart.Part;
import com.android.internal.http.multipart.PartBase;
import com.android.internal.http.multipart.StringPart;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.ralvazo.ifore.application.FrontierApplication;
import com.ralvazo.ifore.utils.BitmapUtils;
import com.ralvazo.ifore.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import request.ApacheMultipartRequest;
import request.MultipartEntry;
import request.MultipartRequest;
import request.body.ContentBody;
import request.body.FileBody;
import request.body.InputBody;
import request.body.StringBody;
import com.ralvazo.ifore.utils.MessageWhats;

public abstract class AppRequset implements Response.Listener<String>, Response.ErrorListener {
    public final String TAG = getClass().getSimpleName();


    /**
     * Set by sendRequest and used by both listener callbacks, so those callbacks depend on
     * sendRequest having run.
     */
    protected Handler mHandler;
    /**
     * Sent as the Cookie header when non-null, and read each time getHeaders runs.
     */
    protected String mSession;
    /**
     * The request built by the latest sendRequest; cancel acts on it and needs sendRequest to have
     * run first.
     */
    protected Request mRequest;

    public void setSession(String session) {
        mSession = session;
    }

    protected void sendRequest(RequestQueue queue, Handler msgListener) {
        mHandler = msgListener;
        mRequest = createRequest();
        // With the default hooks this gives a 30 000 ms timeout and zero retries. The backoff
        // multiplier 1 makes Volley add the current timeout to itself on each retry, so a subclass
        // that allows retries waits 30 000 ms, then 60 000 ms.
        mRequest.setRetryPolicy(new DefaultRetryPolicy(getTimeout(), getMaxNumRetries(), 1));

        queue.add(mRequest);
    }

    public void cancel() {
        mRequest.cancel();
    }


    protected Request createRequest() {
        Logger.d(TAG, "createRequest : " + getUrl());
        // The path is chosen by type: a subclass implementing UploadImageEnable goes multipart,
        // and getMethod is not passed on that path.
        if (this instanceof UploadImageEnable) {
            return createUploadImageRequest();
        } else {
            return createNormalRequest();
        }
    }

    /**
     * 这個是用UTF-8 解碼
     *
     * @return
     */
    private Request createNormalRequest() {
        StringRequest req = new StringRequest(getMethod(), getUrl(), this, this) {

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                Response result;
                // By default the bytes are decoded as UTF-8 whatever the Content-Type header says;
                // Volley's header-based charset detection applies only when userHeardCharset
                // returns true.
                if (userHeardCharset()) {
                    result = super.parseNetworkResponse(response);
                } else {
                    String parsed;
                    try {
                        parsed = new String(response.data, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        parsed = new String(response.data);
                    }
                    result = Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                }
                return result;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return AppRequset.this.getHeaders();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = AppRequset.this.getParams();
                Map<String, String> ret = new HashMap<>();
                // Entries with null values are dropped before Volley form-encodes the body, since
                // its encoder does not accept a null value. For example, {a=1, b=null} is sent as
                // just a=1.
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getValue() != null) ret.put(entry.getKey(), entry.getValue());
                }
                Logger.logHttpParams(TAG, ret);
                return ret;
            }

        };
        return req;
    }

    /**
     * Per-attempt timeout in milliseconds: 30 * 1000 = 30 000, that is 30 seconds.
     */
    protected int getTimeout() {
        return 30 * 1000;
    }

    /**
     * Zero retries means a single attempt, so a failed or timed-out call goes straight to
     * onErrorResponse.
     */
    protected int getMaxNumRetries() {
        return 0;
    }

    private Request createUploadImageRequest() {
        // The cast holds because createRequest calls this only after its instanceof check.
        final UploadImageEnable uploadImageEnable = (UploadImageEnable) this;
        MultipartRequest request = new MultipartRequest(getUrl(), this, this) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return AppRequset.this.getHeaders();
            }

            @Override
            protected List<MultipartEntry> getEntries() {
                List<MultipartEntry> entries = new ArrayList();
                Map<String, String> params = AppRequset.this.getParams();
                Logger.logHttpParams(TAG, params);
                if (params != null && !params.isEmpty()) {
                    Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, String> entry = it.next();
                        // Text parts are encoded with getCharSet, which is utf-8 unless
                        // overridden.
                        entries.add(new MultipartEntry(entry.getKey(), new StringBody(entry.getValue(), AppRequset.this.getCharSet())));

                    }
                }
                List<String> paths = uploadImageEnable.getPaths();
                if (paths != null && !paths.isEmpty()) {
                    int len = paths.size();
                    for (int i = 0; i < len; i++) {
                        String path = paths.get(i);
                        // Part names come from the subclass by 1-based position, so the first path
                        // is named getFileName(1).
                        String filename = uploadImageEnable.getFileName(i + 1);
                        // Files over getMaxFileSize are shrunk first by createImageFileBody.
                        ContentBody body = createImageFileBody(path, filename, uploadImageEnable.getMaxFileSize());
                        if (body != null)
                            entries.add(new MultipartEntry(filename, body));
                    }
                }
                List<String> assetPaths = uploadImageEnable.getAssetPaths();
                if (assetPaths != null && !assetPaths.isEmpty()) {
                    int len = assetPaths.size();
                    for (int i = 0; i < len; i++) {
                        String path = assetPaths.get(i);
                        // Asset numbering restarts at 1 here. With two paths and one asset, the
                        // asset is named getFileName(1), the same index as the first file;
                        // getBodyPart offsets it instead.
                        String filename = uploadImageEnable.getFileName(i + 1);
                        ContentBody body = createAssetsImageBody(path, filename);
                        if (body != null)
                            entries.add(new MultipartEntry(filename, body));
                    }
                }
                return entries;
            }

            @Override
            protected Map<String, ContentBody> getBodyPart() {
                // Keyed by part name, so a later part with an equal name replaces an earlier one,
                // and the HashMap keeps no part order.
                Map<String, ContentBody> ret = new HashMap<>();
                Map<String, String> params = AppRequset.this.getParams();
                Logger.logHttpParams(TAG, params);
                if (params != null && !params.isEmpty()) {
                    Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, String> entry = it.next();
                        // This text part is built without getCharSet, so StringBody's own default
                        // charset applies.
                        ret.put(entry.getKey(), new StringBody(entry.getValue()));
                    }
                }
                List<String> paths = uploadImageEnable.getPaths();
                if (paths != null && !paths.isEmpty()) {
                    int len = paths.size();
                    for (int i = 0; i < len; i++) {
                        String path = paths.get(i);
                        String filename = uploadImageEnable.getFileName(i + 1);
                        ContentBody body = createImageFileBody(path, filename, uploadImageEnable.getMaxFileSize());
                        if (body != null)
                            ret.put(filename, body);
                    }
                }
                List<String> assetPaths = uploadImageEnable.getAssetPaths();
                if (assetPaths != null && !assetPaths.isEmpty()) {
                    int len = assetPaths.size();
                    for (int i = 0; i < len; i++) {
                        String path = assetPaths.get(i);
                        // Asset indices continue after the files: with two paths and one asset,
                        // the asset is named getFileName(2 + 0 + 1) = getFileName(3).
                        String filename = uploadImageEnable.getFileName((paths == null ? 0 : paths.size()) + i + 1);
                        ContentBody body = createAssetsImageBody(path, filename);
                        if (body != null)
                            ret.put(filename, body);
                    }
                }
                return ret;
            }
        };

        return request;
    }

    private Request createUploadImageApacheRequest() {
        final UploadImageEnable uploadImageEnable = (UploadImageEnable) this;
        ApacheMultipartRequest request = new ApacheMultipartRequest(getUrl(), this, this) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return AppRequset.this.getHeaders();
            }

            @Override
            public Part[] getPart() {
                List<Part> parts = new java.util.ArrayList<>();
                Map<String, String> params = AppRequset.this.getParams();
                Logger.logHttpParams(TAG, params);
                if (params != null && !params.isEmpty()) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        parts.add(new StringPart(entry.getKey(), entry.getValue(), AppRequset.this.getCharSet()));
                    }
                }
                List<String> paths = uploadImageEnable.getPaths();
                if (paths != null && !paths.isEmpty()) {
                    int len = paths.size();
                    for (int i = 0; i < len; i++) {
                        String path = paths.get(i);
                        String filename = uploadImageEnable.getFileName(i + 1);
                        Part part = createImageFilePart(path, filename, uploadImageEnable.getMaxFileSize());
                        if (part != null) {
                            Logger.d(TAG, "add iamge ==>" + path);
                            parts.add(part);
                        }
                    }
                }
                List<String> assetPaths = uploadImageEnable.getAssetPaths();
                if (assetPaths != null && !assetPaths.isEmpty()) {
                    int len = assetPaths.size();
                    for (int i = 0; i < len; i++) {
                        String path = assetPaths.get(i);
                        String filename = uploadImageEnable.getFileName(i + 1);
                        Part part = createAssetsImagePart(path, filename, AppRequset.this.getCharSet());
                        if (part != null) {
                            Logger.d(TAG, "add assets iamge ==>" + path);
                            parts.add(part);
                        }
                    }
                }

                Part[] ret = new Part[parts.size()];
                parts.toArray(ret);

                return ret;
            }
        };
        return request;
    }


    /**
     * Called once for the log line in createRequest and again when the request is built. An
     * implementation that makes a new value on each call therefore logs a different URL from the
     * one sent.
     */
    public abstract String getUrl();

    /**
     * Only the plain string request uses this; multipart requests do not receive it.
     */
    public int getMethod() {
        return Request.Method.POST;
    }

    /**
     * Builds a new map on each call; the only header added is Cookie, and only when a session is
     * set.
     */
    protected Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        if (mSession != null) {
            headers.put("Cookie", mSession);
        }
        return headers;
    }


    /**
     * Charset for multipart text parts; response decoding in the plain request does not read it.
     */
    protected String getCharSet() {
        return "utf-8";
    }

    /**
     * Override to return true so that Volley takes the response charset from the Content-Type
     * header instead of forcing UTF-8.
     */
    protected boolean userHeardCharset() {
        return false;
    }

    /**
     * The multipart builders accept a null or empty map; the plain request iterates the map
     * whenever Volley builds a body for it.
     */
    protected abstract Map<String, String> getParams();

    @Override
    public void onResponse(String response) {
        // REQUEST_FINISH, with this request as its object, is queued on the Handler before the
        // body is handled, so the Handler hears of completion whatever handleRespose does.
        mHandler.obtainMessage(MessageWhats.REQUEST_FINISH, this).sendToTarget();
        Logger.d(TAG, "response:" + response);
        handleRespose(response);
    }

    protected abstract void handleRespose(String response);

    @Override
    public void onErrorResponse(VolleyError error) {
        // Failures post the same REQUEST_FINISH message, so the Handler cannot tell success from
        // failure by this message alone.
        mHandler.obtainMessage(MessageWhats.REQUEST_FINISH, this).sendToTarget();

        try {
            // networkResponse is null when no HTTP reply arrived, as with a timeout or no
            // connection. The resulting exception is caught, so only this logging is skipped.
            Logger.d(TAG, "onErrorResponse code==> " + error.networkResponse.statusCode);
            Logger.d(TAG, "onErrorResponse dody==>" + new String(error.networkResponse.data, "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        error.printStackTrace();
        // handleError takes no argument, so the status code and body reach subclasses only through
        // these log lines.
        handleError();
    }

    protected abstract void handleError();


    /**
     * An oversize file is rescaled by the size ratio. For example, a 2 000 000-byte file with
     * maxFileSize 500 000 gives scale 0.25, and the file returned by BitmapUtils.bitmapBitToSmall
     * replaces the original. If that call throws, the original file is sent unchanged. The .jpg
     * suffix is used only for paths ending in lowercase .jpg; any other path, such as .JPG or
     * .jpeg, is named .png.
     */
    public static ContentBody createImageFileBody(String path, String filename, long maxFileSize) {
        File file = new File(path);
        boolean isJpg = path.endsWith(".jpg");
        if (file.length() > maxFileSize) {
            try {
                float scale = maxFileSize * 1.0f / file.length();
                file = BitmapUtils.bitmapBitToSmall(path, scale, filename + (isJpg ? ".jpg" : ".png"));
                new FileBody(file, filename + (isJpg ? ".jpg" : ".png"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return new FileBody(file, filename + (isJpg ? ".jpg" : ".png"));
    }

    /**
     * Opens the asset through the application's AssetManager and wraps the open stream. It returns
     * null if the asset cannot be opened, and the multipart builders skip that null. The name
     * always gets a .png suffix.
     */
    public static ContentBody createAssetsImageBody(String path, String filename) {
        InputBody body = null;
        try {
            InputStream is = FrontierApplication.getInstance().getResources().getAssets().open(path);
            body = new InputBody(is, filename + ".png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * Uses the same rescaling and suffix rule as createImageFileBody. It returns null when
     * FilePart rejects the file with FileNotFoundException, for instance when the path does not
     * exist.
     */
    public static Part createImageFilePart(String path, String filename, long maxFileSize) {
        File file = new File(path);
        boolean isJpg = path.endsWith(".jpg");
        if (file.length() > maxFileSize) {
            try {
                float scale = maxFileSize * 1.0f / file.length();
                file = BitmapUtils.bitmapBitToSmall(path, scale, filename + (isJpg ? ".jpg" : ".png"));
                return new FilePart(filename + (isJpg ? ".jpg" : ".png"), file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        FilePart part = null;
        try {
            part = new FilePart(filename + (isJpg ? ".jpg" : ".png"), file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return part;
    }

    /**
     * Any exception while opening or reading the asset, or while building the part, returns null.
     */
    public static Part createAssetsImagePart(String path, String filename, String charSet) {
        AssetsPart part = null;
        try {
            InputStream is = FrontierApplication.getInstance().getResources().getAssets().open(path);

            ByteArrayOutputStream os = new ByteArrayOutputStream();

            byte[] buffers = new byte[4096];
            int len = 0;
            while ((len = is.read(buffers)) != -1) {
                os.write(buffers, 0, len);
                os.flush();
            }
            part = new AssetsPart(FrontierApplication.getInstance(), path, filename, charSet);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return part;
    }

    /**
     * Part that streams an asset from the application's AssetManager. The constructor opens the
     * asset once to count its bytes, and sendData opens it again to write them, so lengthOfData
     * can report the size before any data is sent.
     */
    static class AssetsPart extends PartBase {
        long length = 0;
        Context context;
        String path;

        public AssetsPart(Context context, String path, String name, String charSet) throws IOException {
            super(name, "application/octet-stream", charSet, "binary");
            // Keeping the application context avoids holding a shorter-lived context, such as an
            // activity, for the life of the part.
            this.context = context.getApplicationContext();
            this.path = path;
            InputStream is = this.context.getAssets().open(path);

            byte[] buffers = new byte[4096];
            int len = 0;
            // Bytes are only counted here and then discarded.
            while ((len = is.read(buffers)) != -1) {
                length += len;
            }
            is.close();
        }

        @Override
        protected void sendData(OutputStream outputStream) throws IOException {
            InputStream is = context.getAssets().open(path);
            byte[] buffers = new byte[4096];
            int len = 0;
            while ((len = is.read(buffers)) != -1) {
                outputStream.write(buffers, 0, len);
                outputStream.flush();
            }
        }

        @Override
        protected long lengthOfData() throws IOException {
            return length;
        }
    }
}
