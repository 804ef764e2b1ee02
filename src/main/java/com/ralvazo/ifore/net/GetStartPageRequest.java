/*
 * Fetches start-page data by GET and saves the raw body with SharedPreferenceUtil.setAdJson. When
 * JsonUtils yields a StartPage, it sends that to the request's Handler as a message with what
 * 3844.
 */
package com.ralvazo.ifore.net;

import android.os.Message;

import com.android.volley.Request;
import com.ralvazo.ifore.bean.StartPage;
import com.ralvazo.ifore.utils.JsonUtils;
import com.ralvazo.ifore.utils.SharedPreferenceUtil;

import java.util.Map;
import java.util.UUID;

public class GetStartPageRequest extends AppRequset {

    @Override
    public int getMethod() {
        // get 请求
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        // The random UUID makes each call's URL unique, so a response cached under an earlier URL
        // is not reused.
        return "http://startpage.example/Api/startpageImg.txt?randomId=" + UUID.randomUUID().toString();
    }

    @Override
    protected Map<String, String> getParams() {
        return null;
    }

    @Override
    protected void handleRespose(String response) {

        // Saved before parsing, so text that fails to parse is still stored.
        SharedPreferenceUtil.setAdJson(response);
        StartPage startPage = JsonUtils.fromJson(response, StartPage.class);
        if (startPage != null) {
            Message message = Message.obtain(mHandler);
            message.what = 3844;
            message.obj = startPage;
            message.sendToTarget();
        }
    }

    @Override
    protected void handleError() {

    }
}
