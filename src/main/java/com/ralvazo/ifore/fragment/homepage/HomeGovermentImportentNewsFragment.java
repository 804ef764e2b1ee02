/*
 * Shows one channel's page in a WebView, using the URL that the channel manager gives for the
 * category matching mChannelId. Link clicks go to a QYSchemesParser. The fragment also passes that
 * parser its handler messages and broadcasts, and as the parser's NativeDelegate it exposes the
 * WebView and sends native requests for it. The chrome client gets activity and permission results
 * from the fragment, and it checks permissions through the delegate built in setupView. A load
 * failure on the main frame blanks the page, shows a message and hides the WebView.
 */
package com.ralvazo.ifore.fragment.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.bean.news.CategoryListResultBean;
import com.ralvazo.ifore.bean.rootbean.WechatPayBean;
import com.ralvazo.ifore.net.AppRequset;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.Logger;
import com.ralvazo.ifore.utils.channel.ChannelManager;
import com.ralvazo.ifore.view.webview.IforeChormClient;
import com.ralvazo.ifore.view.webview.NativeDelegate;
import com.ralvazo.ifore.view.webview.PayWebViewClient;
import com.ralvazo.ifore.view.webview.QYSchemesParser;

import java.util.ArrayList;

public class HomeGovermentImportentNewsFragment extends HomeBaseFragment implements NativeDelegate {

    /**
     * Created in setupView, after the first loadUrl call. handleMessage, handleReceive and
     * onDestroy all dereference it, so they rely on setupView having run first.
     */
    private QYSchemesParser mParser;
    public WebView mWebView;
    /**
     * Stays null when no category matches mChannelId, and is passed to loadUrl in that state.
     */
    private String mCurrentUrl;
    /**
     * Kept as a field so that activity results and permission results can be passed on to it.
     */
    private MyWebChromeClient mWebViewChromeClient;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_home_c_news_goverment_importent_detail;
    }

    @Override
    protected void setupView(@Nullable View view, @Nullable Bundle savedInstanceState) {
        super.setupView(view, savedInstanceState);
        mWebView = (WebView) view.findViewById(R.id.web_news_government);
        // The category value of the matching channel is used as the page URL.
        CategoryListResultBean bean = ChannelManager.getInstance().getCategoryById(mChannelId);
        if (bean != null) {
            mCurrentUrl = bean.getCategoryValue();
        }
        mWebView.loadUrl(mCurrentUrl);
        Logger.d(TAG,"mCurrentUrl  "+mCurrentUrl);
        mParser = new QYSchemesParser(this);
        mWebView.setWebViewClient(new MywebViewClient());
        // The delegate returns true only when every requested permission is already granted.
        // Otherwise it asks for the missing ones and returns false, and the answer arrives later
        // in onRequestPermissionsResult.
        mWebViewChromeClient = new MyWebChromeClient(new IforeChormClient.ChormDelegate() {
            @Override
            public boolean checkPermissions(String... permissions) {
                boolean result = true;
                // The helper returns the permissions that are not yet granted, so an empty list
                // means all of them are in place.
                ArrayList<String> ary = CommonUtils.checkPermissions(getContext(), permissions);
                if (!ary.isEmpty()) {
                    result = false;
                    String[] each = new String[ary.size()];
                    ary.toArray(each);
                    // request the missing permissions with request code 4096
                    requestPermissions(each, 4096);
                }
                return result;
            }
        });
        mWebView.setWebChromeClient(mWebViewChromeClient);
    }

    @Override
    public void onDestroy() {
        // The parser is torn down before the WebView is released.
        mParser.destory();
        if (mWebView != null) {
            mWebView.destroy();
            mWebView.removeAllViews();
        }
        super.onDestroy();
    }

    @Override
    public void goAllComment(String news_id) {

    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public void sendNativeRequest(AppRequset request, String progressMessage) {
        // The progress text is shown only when the request was accepted for sending and the text
        // is non-empty. A null or empty message sends the request without any progress display.
        if (sendRequest(request) && !TextUtils.isEmpty(progressMessage)) {
            showProgress(progressMessage);
        }
    }

    @Override
    public void wxPay(WechatPayBean param) {

    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Each message reaching the fragment also goes to the parser, after the base class has
        // handled it.
        mParser.handleMessage(msg);
    }

    @Override
    protected void handleReceive(Context context, Intent intent) {
        super.handleReceive(context, intent);
        mParser.handleReceive(context, intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This completes launches the chrome client made through startActivity below, which uses
        // startActivityForResult.
        mWebViewChromeClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Finishes the flow started in checkPermissions by handing the chrome client the grant
        // results for the request it triggered.
        mWebViewChromeClient.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Built from the host activity, so it must be created while the fragment is attached.
     */
    protected class MywebViewClient extends PayWebViewClient {
        public MywebViewClient() {
            super(getActivity());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The parser's answer decides whether the WebView loads the URL itself; true keeps the
            // WebView from navigating.
            return mParser.decodeUrlFunction(url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Older WebViews report errors through this overload and newer ones through the
            // request-based one below, which acts only on main-frame failures; both blank the
            // page, show the failure text and hide the WebView.
            super.onReceivedError(view, errorCode, description, failingUrl);

            if (mWebView!=null){
                // Loading an empty URL clears the failed content before the view is hidden.
                mWebView.loadUrl("");
            }
            showMessage(getString(R.string.txt_loading_faild_page));
            mWebView.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Failures of sub-resources such as images or scripts are ignored, so one broken asset
            // does not hide the whole page.
            if (!request.isForMainFrame()) {
                return;
            }

            if (mWebView!=null){
                mWebView.loadUrl("");
            }
            showMessage(getString(R.string.txt_loading_faild_page));
            mWebView.setVisibility(View.GONE);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    protected class MyWebChromeClient extends IforeChormClient {
        public MyWebChromeClient(ChormDelegate permissionDelegate) {
            super(permissionDelegate);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // The alert is confirmed at once, so the page's script continues without waiting for
            // the user; the base class still receives the call.
            result.confirm();
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the storage the cache asked for. For example, a request for 5 MB sets
            // the quota to 10 MB.
            quotaUpdater.updateQuota(requiredStorage * 2);
        }

        @Override
        public void startActivity(Intent intent, int requestCodeWaitResult) {
            // Launches go through the fragment, so their results arrive in this fragment's
            // onActivityResult.
            startActivityForResult(intent, requestCodeWaitResult);
        }
    }

}
