/*
 * Turns custom-scheme URLs requested by a web page into calls on this class's own handler methods.
 * decodeUrlFunction takes a JSON object from the URL query and reads the function name and
 * parameters from it. runFuction then calls the method with that name, passing the parameters.
 * Handlers use the NativeDelegate to open screens, send requests or start payment. callJsFunction
 * sends results back to the page, and so do handleMessage and handleReceive, which push
 * subscription state and the user id. After destory clears the delegate, decodeUrlFunction returns
 * false and callJsFunction does nothing.
 */
package com.ralvazo.ifore.view.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.ralvazo.ifore.activity.IforeMessageListener;
import com.ralvazo.ifore.activity.MyScoreActivity;
import com.ralvazo.ifore.activity.SearchNewsActivity;
import com.ralvazo.ifore.bean.news.NewsInfo;
import com.ralvazo.ifore.bean.rootbean.WechatPayBean;
import com.ralvazo.ifore.net.cms.SubscribeRequest;
import com.ralvazo.ifore.pay.Wechat.WechatPay;
import com.ralvazo.ifore.utils.Coder;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.Logger;
import com.ralvazo.ifore.utils.MediaCoustom;
import com.ralvazo.ifore.utils.MethodUtils;
import com.ralvazo.ifore.utils.NewsUtils;
import com.ralvazo.ifore.utils.channel.ChannelManager;
import com.ralvazo.ifore.utils.statistic.StatisticUtils;
import com.ralvazo.ifore.vr.VRUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class QYSchemesParser implements IforeMessageListener {

    /**
     * Values of the page's "type" field, matched in showMediaSource.
     */
    public static final int TYPE_MEDIA_TYPE_IMAGES = 0;
    public static final int TYPE_MEDIA_TYPE_VEDIO = 1;
    public static final int TYPE_MEDIA_TYPE_AUDIO = 2;
    /**
     * The URL is lowercased before the prefix test, so matching ignores case, and this constant
     * must stay lowercase.
     */
    public static final String SCHEME_QIANYAN = "qianyanurlschemes://";
    public static final String KEY_FUNCTION_JSON = "queryJsonString";

    public static final String KEY_FUNCTION_NAME = "functionName";
    public static final String KEY_FUNCTION_PARAMS = "parameters";

    static final String LOG_TAG = "QYSchemesParser";
    protected WechatPay mWechatPay;

    protected NativeDelegate mNativeDelegate;
    public QYSchemesParser(NativeDelegate delegate) {
        mNativeDelegate = delegate;
    }

    /**
     * False means the URL is not for this parser. True means it was consumed, even when parsing
     * fails or names no function.
     */
    public boolean decodeUrlFunction(String url) {
        Logger.d(LOG_TAG, "decodeUrlFunction: " + url);
        if (mNativeDelegate == null || TextUtils.isEmpty(url))
            return false;
        if (!url.toLowerCase().startsWith(SCHEME_QIANYAN)) {
            return false;
        }

        try {
            String json = url.split("\\?", 2)[1].split("=", 2)[1];
            if (TextUtils.isEmpty(json)) {
                return true;
            }

            JSONObject queryJson = new JSONObject(json);
            // getString throws when functionName is absent, which ends in the catch below.
            String methodName = queryJson.getString(KEY_FUNCTION_NAME).trim();
            if (TextUtils.isEmpty(methodName)) {
                return true;
            }

            // params is null when "parameters" is absent or is not an object.
            JSONObject params = queryJson.optJSONObject(KEY_FUNCTION_PARAMS);
            runFuction(methodName, params);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    // Invokes the method of this class named by the page, looked up by reflection
    protected void runFuction(String method, JSONObject params) throws java.lang.reflect.InvocationTargetException, IllegalAccessException, NoSuchMethodException {
        // The target must take exactly one JSONObject, and lookup or invocation failures propagate
        // to decodeUrlFunction's catch.
        MethodUtils.invokeMethod(this, method, new Object[]{params}, new Class[]{JSONObject.class});
    }

    private void addSub(JSONObject params) {
        String categoryid = params.optString("categoryid");
        // A value of 1 subscribes, and any other value, including a missing one read as 0,
        // unsubscribes.
        int stat = params.optInt("subscription");
        boolean isOk = (stat == 1);
        SubscribeRequest request = new SubscribeRequest(categoryid, isOk);
        mNativeDelegate.sendNativeRequest(request, null);
    }

    private void jumpToNews(JSONObject params) {
        String newsId = params.optString("newsid");
        String newstype = params.optString("newstype");
        NewsInfo newsInfo = new NewsInfo();
        newsInfo.newsid = newsId;
        newsInfo.newstype = newstype;
        NewsUtils.enterNewsActivity(mNativeDelegate.getContext(), newsInfo);
        StatisticUtils.onEvent(mNativeDelegate.getContext(), cn.com.ralvazo.analytics.PageType.News, newsId, null, "jumpToNews", null);
    }

    private void hiddenBars(JSONObject params) {
    }

    /**
     * The type picks the player. Images get the whole sources array as JSON text plus tapIndex,
     * while video and audio use only the first source's "url". An unknown type does nothing.
     */
    private void showMediaSource(JSONObject params) {
        int type = params.optInt("type");
        JSONArray images = params.optJSONArray("sources");
        int index = params.optInt("tapIndex");
        String url;
        //判断type的值，看是图片还是视频还是音频，根据不同值进行播放操作
        switch (type) {
            case TYPE_MEDIA_TYPE_IMAGES:
                //图片播放
                MediaCoustom.picturePlayer(mNativeDelegate.getContext(), images.toString(), index);
                break;
            case TYPE_MEDIA_TYPE_VEDIO:
                //视频播放
                url = images.optJSONObject(0).optString("url");
                String newsid = params.optString("newsid");
                StatisticUtils.onEvent(mNativeDelegate.getContext(), cn.com.ralvazo.analytics.PageType.News, newsid, null, "vedioPlay", null);
                MediaCoustom.videoPlayer(mNativeDelegate.getContext(), Uri.parse(url));
                break;
            case TYPE_MEDIA_TYPE_AUDIO:
                //音频播放
                url = images.optJSONObject(0).optString("url");
                MediaCoustom.musicPlayer(mNativeDelegate.getContext(), Uri.parse(url));
                break;
        }
    }

    private void jumpToCategory(JSONObject params) {
        String categoryid = params.optString("categoryid");
        ChannelManager.showCategoryNews(mNativeDelegate.getContext(), "", categoryid);
    }

    private void jumpToComment(JSONObject params) {
        String newsid = params.optString("newsid");
        mNativeDelegate.goAllComment(newsid);
    }


    private void doLogin(JSONObject params) {
        // The user id is pushed only when checkLogin reports a logged-in user.
        if (CommonUtils.checkLogin(mNativeDelegate.getContext(), false)) {
            getUserID(params);
        }
    }

    /**
     * params is not read, which lets handleReceive pass null.
     */
    public void getUserID(JSONObject params) {
        String uid = CommonUtils.getUId();
        String MD5_KEY = "MD5_SALT_PLACEHOLDER";
        // The token is the lowercase MD5 of the uid joined to a fixed salt, and it is sent with
        // the uid to the page's refresh function.
        String token = Coder.md5(uid+MD5_KEY).toLowerCase();
        callJsFunction("refresh", uid, token);
    }

    private void playVRVideo(JSONObject params) {
        VRUtils.playVRVideo(mNativeDelegate.getContext(), params.optString("VRNewsid"));
    }

    /**
     * 埋单
     */
    private void qianyanweixinpay(JSONObject params) {
        if (CommonUtils.checkLogin(mNativeDelegate.getContext(), false)) {
            // The pay bean is built straight from the page's parameters and needs a logged-in
            // user.
            WechatPayBean wpb = new WechatPayBean(params);
            mNativeDelegate.wxPay(wpb);
        }
    }

    /**
     * 通过标签检索新闻
     */
    private void goNewsDetailTagLabel(JSONObject params) {
        String label;
        try {
            // The label arrives URL-encoded, so "a%20b" becomes "a b" before the search.
            label = URLDecoder.decode(params.optString("label"), "utf-8");
            SearchNewsActivity.startMe(mNativeDelegate.getContext(), label);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到商城购物页面
     */
    private void goBuyProduct(JSONObject params) {
        String url = params.optString("url");
        MyScoreActivity.startMe(mNativeDelegate.getContext(), url);
    }

    public void destory() {
        mNativeDelegate = null;
    }

    /**
     * For example, callJsFunction("refresh", "42", "ab") loads javascript:refresh("42","ab"). Each
     * argument becomes a double-quoted string literal, and nothing is loaded when there is no
     * WebView.
     */
    protected void callJsFunction(String functionName, String... args) {
        WebView webview = (mNativeDelegate == null ? null : mNativeDelegate.getWebView());
        if (webview != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("javascript:");
            sb.append(functionName);
            sb.append("(");
            if (args != null && args.length>0) {
                // Puts a comma before every argument except the first.
                boolean isFisrt = true;
                for (String arg : args) {
                    if (!isFisrt) {
                        sb.append(",");
                    }
                    sb.append("\"");
                    sb.append(arg);
                    sb.append("\"");
                    isFisrt = false;
                }
            }
            sb.append(")");
            webview.loadUrl(sb.toString());
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // The page's addSubState receives "1" for message 5 and "0" for message 6, and other
        // messages are ignored.
        switch (msg.what) {
            case 5:
                callJsFunction("addSubState", String.valueOf(1));
                break;
            case 6:
                callJsFunction("addSubState", String.valueOf(0));
                break;
        }
    }
    @Override
    public void handleReceive(Context context, Intent intent) {
        // After the login broadcast the uid and token are pushed to the page just as doLogin does.
        if ("com.ralvazo.ifore.ACTION_LOGIN_OK".equals(intent.getAction())) {
            getUserID(null);
        }
    }
}
