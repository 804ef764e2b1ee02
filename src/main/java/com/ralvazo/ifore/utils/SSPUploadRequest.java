package com.ralvazo.ifore.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ralvazo.ifore.config.ConfigManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Uploads a video file to the CMS as a multipart POST and reports the URL the server gives it:
 * what 3849 with the URL in obj, or 65289 on any failure. request() blocks: call it off the main
 * thread.
 */
public class SSPUploadRequest {

    static final String TAG = "SSPUploadRequest";
    static final String API_URL = "mobile/app/api/ApiAction!uploadVideo.do";
    static final String FILE_PART = "video";
    static final int TIMEOUT = 60 * 1000;

    private final String mVideoPath;

    public SSPUploadRequest(String videoPath) {
        mVideoPath = videoPath;
    }

    public void request(Context context, Handler handler) {
        String url = null;
        try {
            if (CommonUtils.isConnnected(context)) {
                url = upload();
            }
        } catch (Exception e) {
            Logger.e(TAG, "upload failed: " + e);
        }
        Message msg = Message.obtain(handler);
        if (TextUtils.isEmpty(url)) {
            msg.what = 65289;
        } else {
            msg.what = 3849;
            msg.obj = url;
        }
        msg.sendToTarget();
    }

    /**
     * Returns the uploaded video's URL from the reply {"code":1,"result":"<url>"}, or null.
     */
    private String upload() throws IOException {
        File file = new File(mVideoPath);
        if (!file.isFile()) {
            return null;
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("appid", String.valueOf(AppConfig.APPID_VALUE));
        params.put("uid", CommonUtils.getUId());
        params.put("devid", CommonUtils.getDevID());
        params.put("appversion", CommonUtils.getAppVersionString());

        String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
        HttpURLConnection conn = (HttpURLConnection) new URL(
                ConfigManager.instance().getIforeCMSHost() + API_URL).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            ByteArrayOutputStream head = new ByteArrayOutputStream();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                head.write(("--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n"
                        + "Content-Type: text/plain; charset=utf-8\r\n\r\n"
                        + (entry.getValue() == null ? "" : entry.getValue()) + "\r\n").getBytes("UTF-8"));
            }
            head.write(("--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + FILE_PART + "\"; filename=\""
                    + file.getName() + "\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes("UTF-8");
            conn.setFixedLengthStreamingMode(head.size() + file.length() + tail.length);

            OutputStream out = conn.getOutputStream();
            try {
                head.writeTo(out);
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    in.close();
                }
                out.write(tail);
                out.flush();
            } finally {
                out.close();
            }

            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.e(TAG, "upload answered " + conn.getResponseCode());
                return null;
            }
            String body = readAll(conn.getInputStream());
            Logger.d(TAG, "response:" + body);
            JSONObject json = new JSONObject(body);
            return json.optInt("code") == 1 && !json.isNull("result") ? json.optString("result") : null;
        } catch (org.json.JSONException e) {
            Logger.e(TAG, "bad reply: " + e);
            return null;
        } finally {
            conn.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            return bos.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
