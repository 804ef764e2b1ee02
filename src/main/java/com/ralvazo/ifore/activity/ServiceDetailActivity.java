/*
 * Shows a service web page in a WebView with a native title bar, back, close and share buttons and
 * an error view. It also acts as the NativeDelegate through which the scheme parser lets page
 * scripts start native requests and WeChat Pay. initView reads the title and URL from the
 * launching intent, builds the views and the parser, configures the WebView, then loads the URL.
 * mPageNum goes up on each finished page load and down on each back press; it decides whether back
 * moves the WebView back or finishes the activity, and whether the close button is shown.
 * onActivityResult sends the share request codes to ShareUtils and every other code to the chrome
 * client, which also receives all permission results.
 */
package com.ralvazo.ifore.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ralvazo.analytics.PageType;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.application.OnDismissListener;
import com.ralvazo.ifore.bean.rootbean.WechatPayBean;
import com.ralvazo.ifore.net.AppRequset;
import com.ralvazo.ifore.net.user.ScoreRequest;
import com.ralvazo.ifore.pay.Wechat.WechatPay;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.DataCountUtils;
import com.ralvazo.ifore.utils.Logger;
import com.ralvazo.ifore.utils.ShareUtils;
import com.ralvazo.ifore.utils.statistic.StatisticUtils;
import com.ralvazo.ifore.view.webview.IforeChormClient;
import com.ralvazo.ifore.view.webview.NativeDelegate;
import com.ralvazo.ifore.view.webview.QYSchemesParser;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;

public class ServiceDetailActivity extends BaseActivity implements View.OnClickListener, NativeDelegate {
    private final static String TAG = "ServiceDetailActivity";
    /**
     * The leading slashes are appended straight to the files directory path, so the WebView
     * database and app cache both resolve to a webcache folder under it.
     */
    private static final String APP_CACHE_DIRNAME = "//webcache"; // webview cache

    private IforeChormClient mChormClient;
    private LinearLayout mErrorview;
    private WebView mWebView;
    private String mUrl;
    private String title;
    private TextView mCenter_tv;
    private View mBack, mClose, mShare;
    /**
     * Set once in getIntentData and read by initShare; when false the share button is never made
     * visible or given a click listener.
     */
    private boolean mCanShare;
    /**
     * Starts at -1 so the first onPageFinished brings it to 0, the service home page; back presses
     * lower it and page finishes raise it.
     */
    private int mPageNum = -1;// 当前页面是第几个页面

    /**
     * Created in initView before the WebView client is installed, because shouldOverrideUrlLoading
     * calls it on every navigation; destroyed in onDestroy.
     */
    protected QYSchemesParser mParser; // 解析webview中的JavaScript交互功能

    @Override
    protected int getContentLayout() {
        return R.layout.activity_service_detail;
    }

    @Override
    protected void initView() {

        // Must run first: title, mUrl and mCanShare are all read further down, by setText,
        // initShare and loadUrl.
        getIntentData();

        Logger.d(TAG, "title->" + title + "  url->" + mUrl);

        mBack = findViewById(R.id.back);
        mCenter_tv = (TextView) findViewById(R.id.title);
        mClose = findViewById(R.id.close);
        mShare = findViewById(R.id.iv_share_service);
        mErrorview = (LinearLayout) findViewById(R.id.tabfour_ll_errorview);


        mCenter_tv.setText(title);

        mBack.setOnClickListener(this);
        mClose.setOnClickListener(this);
        mErrorview.setOnClickListener(this);

        // The parser is built with this activity as its NativeDelegate and registered with the
        // base class before initWebView, so it already exists when the WebView client first asks
        // it to decode a URL.
        mParser = new QYSchemesParser(this);
        registerIforeListener(mParser);

        initWebView(); // 初始化WebView
        initShare();
        // Loaded only after initWebView has set the clients and settings, so the first page
        // already goes through MywebViewClient and the JavaScript settings.
        mWebView.loadUrl(mUrl);

        // 统计进入服务详情
        StatisticUtils.onEvent(this, PageType.Other, mUrl,
                null, "serviceDetailEnter", null);
    }

    /**
     * Reads the "title" and "url" extras; mUrl must be non-null, since it is split straight away.
     */
    private void getIntentData() {
        Intent intent = this.getIntent();
        title = intent.getStringExtra("title");
        mUrl = intent.getStringExtra("url");

        // 解析URL参数，判断是否可分享
        String[] strs = mUrl.split("\\?", 2);

        if (strs.length > 1) {
            strs = strs[1].split("&");
            for (int i = 0, length = strs.length; i < length; i++) {
                // Substring test per parameter, so any parameter whose text contains "canshare"
                // turns sharing on; in the example above "canshare=1" matches and mCanShare
                // becomes true.
                if (strs[i].contains("canshare")) {
                    mCanShare = true;
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        // The parser is torn down before the base class finishes destroying the activity.
        mParser.destory();
        super.onDestroy();
    }

    private void initShare() {
        if (mCanShare) {
            mShare.setVisibility(View.VISIBLE);
            mShare.setOnClickListener(this);
        }
    }

    @Override
    protected void loadLocalData() {

    }

    @SuppressLint("JavascriptInterface")
    public void initWebView() {
        mWebView = (WebView) findViewById(R.id.serviceDetail_webview);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // With LOAD_CACHE_ELSE_NETWORK, a cached copy is served even if expired, and the network
        // is used only when nothing is cached.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        String cacheDirPath = getFilesDir().getAbsolutePath() + APP_CACHE_DIRNAME;
        mWebView.getSettings().setDatabasePath(cacheDirPath);
        mWebView.getSettings().setAppCachePath(cacheDirPath);
        mWebView.getSettings().setAppCacheEnabled(true);

        WebSettings webSettings = mWebView.getSettings();

        webSettings.setGeolocationEnabled(true);// 启用定位

        webSettings.setGeolocationDatabasePath(getFilesDir().getPath()); // 定位
        // 允许JS
        webSettings.setJavaScriptEnabled(true);
        // 允许访问文件
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        mWebView.setWebViewClient(new MywebViewClient());
        // The delegate reports whether every requested permission is already granted; if not, it
        // asks for just the missing ones with request code 4096 and returns false, and the answer
        // later arrives through onRequestPermissionsResult, which forwards it to this client.
        mChormClient = new MyWebChromeClient(new IforeChormClient.ChormDelegate() {
            @Override
            public boolean checkPermissions(String... strings) {
                ArrayList<String> needPermissions = CommonUtils.checkPermissions(getContext(), strings);

                if (!needPermissions.isEmpty()) {
                    String[] perms = new String[needPermissions.size()];
                    needPermissions.toArray(perms);
                    ActivityCompat.requestPermissions(ServiceDetailActivity.this, perms, 4096);

                    return false;
                } else {
                    return true;
                }
            }
        });
        mWebView.setWebChromeClient(mChormClient);
    }

    /**
     * Builds the list of share targets from ShareUtils.thirdShareSupportList, keeping only
     * installed packages, then opens the picker for request code 4102.
     */
    private void goShare() {
        Intent intent = new Intent(this, SelectShareActivity.class);
        ArrayList<String> shares = new ArrayList<String>();
        for (String share : ShareUtils.thirdShareSupportList) {
            if (ShareUtils.isApkInstalled(this, share)) {
                shares.add(share);
                // An installed "com.tencent.mm" adds a second entry right after it; with a support
                // list of [com.tencent.mm, X] and only the first installed, the extra is
                // [com.tencent.mm, wechatfriend].
                if ("com.tencent.mm".equals(share)) {
                    shares.add("wechatfriend");
                }
            }
        }

        intent.putStringArrayListExtra("shares", shares);
        startActivityForResult(intent, 4102);
    }

    public void showShareDialog(View v, String url) {
        ShareUtils.showShareDialog(this, url, title);
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 from the share picker starts a share; any other result code for 4102
        // does nothing. The picked platform name comes from the "sharename" extra.
        if (requestCode == 4102) { // 三方分享
            switch (resultCode) {
                case 2:
                    ShareUtils.share(ServiceDetailActivity.this, title, title,
                            mUrl, data.getStringExtra("sharename"),
                            new PlatformActionListener() {
                                @Override
                                public void onComplete(Platform platform, int i,
                                                       HashMap<String, Object> hashMap) {
                                    // A finished share is counted as a ShareNews event, then a
                                    // SHARE score request is sent on the UI thread.
                                    DataCountUtils.countEevent(ServiceDetailActivity.this, DataCountUtils.Type.ShareNews);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            requestSocre(ScoreRequest.TaskType.SHARE);
                                        }
                                    });
                                }

                                @Override
                                public void onError(Platform platform, int i,
                                                    Throwable throwable) {
                                    // Only this one error code shows a message; all other errors
                                    // and cancels pass silently.
                                    if (i == 65521) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showMessage(getString(R.string.txt_third_login_fail));
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onCancel(Platform platform, int i) {
                                    if (i == 65521) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showMessage(getString(R.string.txt_third_login_cancel));
                                            }
                                        });
                                    }
                                }
                            });

                    break;
            }
        } else if (requestCode == 4106) {// 分享到新浪微博
            // This branch shares the user-edited text from the "editString" extra as the body and
            // keeps the page title as the title; the callbacks call showMessage and requestSocre
            // directly rather than through runOnUiThread.
            if (RESULT_OK == resultCode) {
                ShareUtils.share(
                        this,
                        title,
                        data.getStringExtra("editString"),
                        mUrl,
                        data.getStringExtra("sharename"),
                        new PlatformActionListener() {

                            @Override
                            public void onError(Platform platform, int code,
                                                Throwable throwable) {
                                if (code == 65521) {
                                    showMessage(getString(R.string.txt_third_login_fail));
                                }

                            }

                            @Override
                            public void onComplete(Platform platform, int code,
                                                   HashMap<String, Object> result) {
                                DataCountUtils.countEevent(ServiceDetailActivity.this, DataCountUtils.Type.ShareNews);
                                requestSocre(ScoreRequest.TaskType.SHARE);
                            }

                            @Override
                            public void onCancel(Platform platform, int code) {
                                if (code == 65521) {
                                    showMessage(getString(R.string.txt_third_login_cancel));
                                }

                            }
                        });
            }
        } else {
            // Any other request code, including those the chrome client launched through its
            // startActivity override, goes back to the chrome client.
            mChormClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mChormClient.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // mPageNum 0 means the service home page, so back leaves the activity instead of
                // moving the WebView back.
                if (mPageNum == 0) {// 如果是服务第一页（服务首页），则直接退出当前activity
                    finish();
                } else {// 如果不是服务首页，执行webview的返回上一页操作
                    mPageNum--;
                    // Back at the home page level, so the close button is hidden again, matching
                    // onPageFinished, which shows it only while mPageNum is above 0.
                    if (mPageNum == 0) {
                        mClose.setVisibility(View.GONE);//服务二级列表，隐藏关闭按钮
                    }
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();// 返回上一页面
                    } else {
                        // With no WebView history left, the WebView is paused before the activity
                        // finishes.
                        mWebView.onPause();
                        finish();
                    }

                }
                break;
            case R.id.close:
                finish();
                break;
            case R.id.tabfour_ll_errorview:// 服务请求失败，重新请求
                mErrorview.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                // Retry always reloads the URL from the intent, not the page that failed, which
                // may have been reached by navigation.
                mWebView.loadUrl(mUrl);
                break;
            case R.id.iv_share_service:// 分享
                goShare();
                break;
            default:
                break;
        }
    }

    /**
     * 监听返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for the back key, consuming it after the same page-count handling as the
        // on-screen back button; every other key returns false.
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mPageNum == 0) {
                mWebView.onPause();
                finish();
            } else {
                mPageNum--;
                if (mPageNum == 0) {
                    mClose.setVisibility(View.GONE);//服务二级列表，隐藏关闭按钮
                }

                if (mWebView.canGoBack()) {
                    mWebView.goBack();// 返回上一页面
                } else {
                    mWebView.onPause();
                    finish();
                }
            }
            flag = true;
        }
        return flag;
    }

    @Override
    public Context getContext() {
        // Hands the activity itself to the parser and to the permission check in initWebView.
        return this;
    }

    @Override
    public void goAllComment(String url) {

    }

    @Override
    public WebView getWebView() {
        // Returns null until initWebView has run.
        return mWebView;
    }

    @Override
    public void sendNativeRequest(AppRequset requset, String msg) {
        // The progress text is shown only when sendRequest accepts the request and msg is
        // non-empty; a rejected request shows nothing.
        if (sendRequest(requset)) {
            if (!TextUtils.isEmpty(msg)) {
                getSkin().showProgress(msg);
            }
        }
    }

    @Override
    public void wxPay(final WechatPayBean bean) {
        // Without a network connection the payment is not attempted and no order screen is opened.
        if (!CommonUtils.isConnnected(this)) {
            showMessage(getString(R.string.txt_network_not_conncation));
            return;
        }
        final WechatPay wp = WechatPay.getInstance(this);
        if (wp.isPaySupported()) {
            mSkin.showProgress(getString(R.string.txt_wxpay_paying));

            // The handler must be set before pay is started on the background thread, so a payment
            // response always has a handler waiting for it.
            wp.setHandler(new IWXAPIEventHandler() {
                @Override
                public void onReq(BaseReq baseReq) {

                }

                @Override
                public void onResp(BaseResp baseResp) {
                    mSkin.dissProgress();
                    // 5：微信支付结果
                    if (baseResp.getType() == 5) {
                        switch (baseResp.errCode) {
                            case -2:
                                MyOrderActivity.startMe(ServiceDetailActivity.this, getString(R.string.txt_wxpay_cancel));
                                break;
                            case -1:
                                MyOrderActivity.startMe(ServiceDetailActivity.this, getString(R.string.txt_wxpay_fail));
                                break;
                            case 0:
                                MyOrderActivity.startMe(ServiceDetailActivity.this, getString(R.string.txt_wxpay_success));
                                break;
                            default:
                                MyOrderActivity.startMe(ServiceDetailActivity.this, getString(R.string.txt_wxpay_fail));
                                break;
                        }
                    }
                }
            });

            // pay runs off the main thread; afterwards the progress is dismissed through mHandler,
            // since that dismissal touches views.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    WechatPay.getInstance(ServiceDetailActivity.this).pay(bean);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mSkin.dissProgress();
                        }
                    });
                }
            }).start();

        } else {
            // The order screen is opened at once with the not-supported text, and opened again
            // with no message when the shown dialog is dismissed.
            MyOrderActivity.startMe(this, getString(R.string.txt_wxpay_not_supported));
            showMessage(getString(R.string.txt_wxpay_not_supported), true, new OnDismissListener() {
                @Override
                public void onDismiss(View v) {
                    MyOrderActivity.startMe(ServiceDetailActivity.this, null);
                }
            });
        }
    }

    //WebView中页面加载时，处理JS事件，触发Native动作
    private class MywebViewClient extends WebViewClient {
        /**
         * Neither field is set by this class, so onReceivedClientCertRequest can proceed only if
         * something else assigns both.
         */
        private PrivateKey mPrivateKey;
        private X509Certificate[] mX509Certificates;

        @TargetApi(21)
        @Override
        public void onReceivedClientCertRequest(WebView view, final ClientCertRequest request) {
            // Proceeds only with a key and a non-empty certificate chain; in every other case the
            // request is cancelled.
            if (mPrivateKey == null || mX509Certificates == null || mX509Certificates.length == 0) {
                request.cancel();
            } else {
                request.proceed(mPrivateKey, mX509Certificates);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returns true when the parser handled the URL as a native call, which stops the
            // WebView from loading it; false lets normal navigation go ahead.
            boolean getted = mParser.decodeUrlFunction(url);
            return getted;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // On a load error the progress is closed, the WebView is hidden and the error view is
            // shown, and tapping the error view reloads mUrl.
            mSkin.dissProgress();
            showMessage(getString(R.string.txt_loading_faild_page));// 加载页面失败
            mWebView.setVisibility(View.GONE);// 隐藏webview
            mErrorview.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The back button is visible only while the WebView has history to return to.
            mBack.setVisibility(view.canGoBack() ? View.VISIBLE : View.GONE);

            mSkin.dissProgress();

            // Runs for every finished load, the first one included, which takes mPageNum from -1
            // to 0; any later load makes it positive and shows the close button.
            mPageNum++;// 访问的页面+1
            if (mPageNum > 0) {// 页面一进入服务首页属于第0页，二级列表页是第一页
                mClose.setVisibility(View.VISIBLE);
            }

            super.onPageFinished(view, url);
        }
    }

    // 混合页面webview中的alert、定位权限、加载进度等事件
    private class MyWebChromeClient extends IforeChormClient {

        public MyWebChromeClient(ChormDelegate delegate) {
            super(delegate);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            // Confirming first lets the page script carry on at once, with no alert dialog waiting
            // for the user.
            result.confirm();// 自动确认
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            // Geolocation is granted only to the loaded page's scheme and host, and the grant is
            // not retained.
            Uri page = Uri.parse(mUrl), asking = Uri.parse(origin);
            callback.invoke(origin, asking.getHost() != null && asking.getHost().equalsIgnoreCase(page.getHost())
                    && asking.getScheme().equalsIgnoreCase(page.getScheme()), false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress is also closed here at 100, in case onPageFinished is late or never comes.
            if (newProgress == 100) {
                mSkin.dissProgress();
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void startActivity(Intent intent, int code) {
            // Activities started by the chrome client use startActivityForResult, so their results
            // reach the else branch of onActivityResult, which hands them back to this client.
            ServiceDetailActivity.this.startActivityForResult(intent, code);
        }
    }
}
