/*
 * Hosts a WebView for subclasses, which supply the page URL and the layout id, and wraps the
 * shared JavaScript bridge around it. initView finds the WebView, configures its settings, and
 * installs a chrome client that asks for runtime permissions. It also installs a web view client
 * that sends every navigation through a QYSchemesParser. The lifecycle, activity results,
 * permission results and the back key are forwarded to the WebView or the chrome client. As the
 * NativeDelegate for the parser, the activity supplies its context, its WebView, native requests,
 * WeChat pay and comment navigation, while the loading hooks stay empty for subclasses to fill.
 */
package com.ralvazo.ifore.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.application.OnDismissListener;
import com.ralvazo.ifore.bean.rootbean.WechatPayBean;
import com.ralvazo.ifore.net.AppRequset;
import com.ralvazo.ifore.pay.Wechat.WechatPay;
import com.ralvazo.ifore.utils.AppConfig;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.Logger;
import com.ralvazo.ifore.view.webview.IforeChormClient;
import com.ralvazo.ifore.view.webview.NativeDelegate;
import com.ralvazo.ifore.view.webview.PayWebViewClient;
import com.ralvazo.ifore.view.webview.QYSchemesParser;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.util.ArrayList;

/**
 * 基类Webview Activity,主要为了封装通用的js交互功能
 */
public abstract class IforeWebViewActivity extends BaseActivity implements NativeDelegate {

    protected WebView mWebView;
    protected MyWebChromeClient myWebChromeClient;

    protected abstract String getUrl();
    protected abstract int getWebViewId();
    protected QYSchemesParser mParser;
    @Override
    protected void initView() {

        // The id comes from the subclass, so each subclass layout decides which view is used.
        mWebView = (WebView) findViewById(getWebViewId());
        mWebView.getSettings().setJavaScriptEnabled(true);

        // When the layout has no WebView, the activity finishes, and the parser and both clients
        // are created only in the else branch.
        if (mWebView == null) {
            Log.e(TAG, "布局中没有webview！！！");
            finish();

        } else {

            mParser = new QYSchemesParser(this);
            WebSettings settings = mWebView.getSettings();

            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            settings.setJavaScriptEnabled(true);
            settings.setAllowFileAccess(true);

            settings.setUseWideViewPort(true);

            // LOAD_NO_CACHE makes each load come from the network instead of the HTTP cache.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

            // The delegate returns true only when every permission is already granted. Otherwise
            // it requests just the missing ones with request code 4096 and returns false, and the
            // answer comes back through onRequestPermissionsResult.
            myWebChromeClient = new MyWebChromeClient(new IforeChormClient.ChormDelegate() {
                @Override
                public boolean checkPermissions(String... permissions) {

                    ArrayList<String> ary = CommonUtils.checkPermissions(IforeWebViewActivity.this, permissions);
                    if (!ary.isEmpty()) {
                        String[] strs = new String[ary.size()];
                        ary.toArray(strs);
                        ActivityCompat.requestPermissions(IforeWebViewActivity.this, strs, 4096);
                        return false;
                    } else return true;

                }
            });
            mWebView.setWebChromeClient(myWebChromeClient);

            // Every navigation goes to MywebViewClient, which hands the URL to mParser.
            mWebView.setWebViewClient(new MywebViewClient());

            registerIforeListener(mParser);
        }
    }

    @Override
    protected void loadLocalData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mWebView!=null){
            mWebView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // The parser is released before the WebView is destroyed.
        mParser.destory();
        if (mWebView != null) {
            mWebView.destroy();
            mWebView.removeAllViews();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded so that activities the chrome client started through
        // startActivity(intent, requestCode) report back to it.
        myWebChromeClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        myWebChromeClient.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 刷新webview
     */
    protected void reloadWebView() {
        // With an empty URL or no connection, nothing happens: no loading indicator is shown and
        // the WebView keeps its visibility.
        if (!TextUtils.isEmpty(getUrl()) && CommonUtils.isConnnected(this)) {
            Logger.d(TAG, "reloadWebView: "+ getUrl());
            loadingStart();
            mWebView.setVisibility(View.VISIBLE);
            mWebView.loadUrl(getUrl());
        }
    }


    /**
     * 为webView调用javascript:方法
     *
     * @param functionName 调用JS方法名
     * @param args         参数
     */
    protected void callJsFunction(String functionName, String... args) {
        // Builds a javascript: URL, so for example show with args a and say"hi becomes
        // javascript:show("a","say\"hi"). With no args it becomes javascript:show().
        StringBuilder sb = new StringBuilder();
        sb.append("javascript:").append(functionName).append("(");
        if (args != null && args.length > 0) {
            int i = 0;
            // A null arg becomes the quoted text null, because StringBuilder appends null that
            // way.
            for (String arg : args) {
                // The comma goes before every argument except the first.
                if (i++ != 0)
                    sb.append(",");
                // escape so the argument stays inside the JS string literal
                sb.append("\"").append(arg == null ? null : arg.replace("\\", "\\\\").replace("\"", "\\\"")).append("\"");
            }
        }
        sb.append(")");
        mWebView.loadUrl(sb.toString());
    }

    protected String getFontStr() {

        String fontSize_str;
        // The size maps as follows: 0 to 33 gives s, 34 to 66 gives m, and anything above 66 gives
        // l, so 33 gives s and 67 gives l.
        if (AppConfig.fontSize <= 33)
            fontSize_str = "s";
        else if (33 < AppConfig.fontSize && AppConfig.fontSize <= 66)
            fontSize_str = "m";
        else
            fontSize_str = "l";

        return fontSize_str;
    }

    protected void goAllComments() {
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The success codes broadcast an action before the toast, so other components can refresh.
        // The failure codes only show a toast, and unknown codes are ignored.
        switch (msg.what) {
            case 5:
                sendBroadcast("com.ralvazo.ifore.ACTION_ADDSUB_OK");
                showMessage(getString(R.string.txt_subscribe_success));
                break;
            case 61445:
                showMessage(getString(R.string.txt_subscribe_fail));
                break;
            case 6:
                sendBroadcast("com.ralvazo.ifore.ACTION_REMOVESUB_OK");
                showMessage(getString(R.string.txt_remove_subscribe_success));
                break;
            case 61446:
                showMessage(getString(R.string.txt_remove_subscribe_fail));
                break;

        }
    }

    protected void loadingStart() {
    }

    protected void loadingEnd() {
    }

    /**
     * The error path also ends the loading indicator, so a subclass that overrides this should
     * still stop loading.
     */
    protected void onWebError() {
        loadingEnd();
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history and closes the activity only when there is no
        // earlier page.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else
            super.onBackPressed();
    }

    protected class MywebViewClient extends PayWebViewClient {
        public MywebViewClient() {
            super(IforeWebViewActivity.this);

        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // When the parser returns true, the WebView does not load the URL itself.
            return mParser.decodeUrlFunction(url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logger.d(TAG, "onReceivedError==>"+errorCode + "   !   " + description + "     !   " + failingUrl);
            // Only a failure of the current main page hides the WebView; failed sub-resources are
            // ignored.
            if (TextUtils.equals(view.getUrl(), failingUrl)) {
                showMessage(getString(R.string.txt_loading_faild_page ));
                // 如果页面加载失败的话，将webview隐藏
                onWebError();
                view.loadUrl("");
                view.setVisibility(View.GONE);
            }
        }

        /**
         * This is the API 23 form of the callback and uses the same rule, comparing the request
         * URL with the current page URL.
         */
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (TextUtils.equals(view.getUrl(), request.getUrl().toString())) {
                showMessage(getResources().getString(R.string.txt_loading_faild_page ));
                // 如果页面加载失败的话，将webview隐藏
                onWebError();
                view.loadUrl("");
                view.setVisibility(View.GONE);
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);

            // Any resource load ends the loading indicator, so it can stop before onPageFinished.
            loadingEnd();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loadingEnd();
        }
    }

    protected class MyWebChromeClient extends IforeChormClient {

        public MyWebChromeClient(ChormDelegate delegate) {
            super(delegate);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // The result is confirmed at once, so a JS alert never blocks the page waiting for the
            // user.
            result.confirm();
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The skin progress dialog closes only when progress reaches exactly 100.
            if (newProgress == 100) {
                mSkin.dissProgress();
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
            // The new quota is twice the needed size, so a request for 1,000,000 bytes grants
            // 2,000,000.
            quotaUpdater.updateQuota(requiredStorage * 2);
        }

        @Override
        public void startActivity(Intent intent, int requestCode) {
            // Launches go through startActivityForResult so the result returns via
            // onActivityResult to this client.
            startActivityForResult(intent, requestCode);
        }

    }

    @Override
    public void wxPay(final WechatPayBean bean) {
        if (!CommonUtils.isConnnected(this)) {
            showMessage(getString(R.string.txt_network_not_conncation));
        } else {
            final WechatPay wp = WechatPay.getInstance(this);
            if (wp.isPaySupported()) {
                mSkin.showProgress(getString(R.string.txt_wxpay_paying));
                // In onResp, error code 0 means success, -2 means cancel, and -1 or any other code
                // means fail. Each outcome opens the order page with the matching text.
                wp.setHandler(new IWXAPIEventHandler() {
                    @Override
                    public void onReq(BaseReq baseReq) {
                    }

                    @Override
                    public void onResp(BaseResp baseResp) {
                        mSkin.dissProgress();
                        // 5: pay response
                        if (baseResp.getType() == 5) {
                            switch (baseResp.errCode) {
                                case 0:
                                    openMyOrder(getString(R.string.txt_wxpay_success));
                                    break;
                                case -2:
                                    openMyOrder(getString(R.string.txt_wxpay_cancel));
                                    break;
                                case -1:
                                    openMyOrder(getString(R.string.txt_wxpay_fail));
                                    break;
                                default:
                                    openMyOrder(getString(R.string.txt_wxpay_fail));
                                    break;
                            }
                        }
                    }

                });
                // pay runs off the main thread, and the progress dismissal is posted back through
                // mHandler because views must change on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        WechatPay.getInstance(IforeWebViewActivity.this).pay(bean);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mSkin.dissProgress();
                            }
                        });
                    }
                }).start();
            } else
                showMessage(getString(R.string.txt_wxpay_not_supported),true, new OnDismissListener() {
                    @Override
                    public void onDismiss(View v) {
                        openMyOrder(null);
                    }
                });
        }

    }
    protected void openMyOrder(String message){
        MyOrderActivity.startMe(this,message);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void sendNativeRequest(AppRequset request, String progressMsg) {
        // The progress dialog appears only when sendRequest returns true and a non-empty message
        // is given.
        if (sendRequest(request) && !TextUtils.isEmpty(progressMsg)) {
            getSkin().showProgress(progressMsg);
        }
    }

    @Override
    public void goAllComment(String newsId) {
        // newsId is not passed on; subclasses decide the target in goAllComments.
        goAllComments();
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }
}
