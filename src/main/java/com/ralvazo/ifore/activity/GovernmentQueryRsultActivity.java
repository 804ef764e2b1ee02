/*
 * Renders an HTML string handed in by the caller in a WebView, under a title bar whose back arrow
 * closes the page. MyWebViewClient checks connectivity before navigations and resource loads. When
 * there is no connection it posts REQUEST_NETKORK_NOT_CONNCATION to mHandler, and after a load
 * error it blanks the view. onDestroy detaches and destroys the WebView, so it relies on initView
 * having set mWebView.
 */
package com.ralvazo.ifore.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.Logger;
import com.ralvazo.ifore.utils.MessageWhats;

public class GovernmentQueryRsultActivity extends BaseActivity {
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_CONTENT = "content";

    /**
     * content is the page markup itself, not a URL.
     */
    public static void startMe(Context context, String title, String content) {
        Intent intent = new Intent(context, GovernmentQueryRsultActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CONTENT, content);
        context.startActivity(intent);
    }

    private WebView mWebView;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_government_query_rsult;
    }

    @Override
    protected void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.title_bar_center_tv);
        tvTitle.setText(getIntent().getStringExtra(EXTRA_TITLE));
        findViewById(R.id.title_bar_left_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String content = getIntent().getStringExtra(EXTRA_CONTENT);

        mWebView = (WebView) findViewById(R.id.wv_qurey_result);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A wide view port lets a viewport meta tag in the markup set the layout width.
        mWebView.getSettings().setUseWideViewPort(true);
        // The content is HTML passed in by the caller and shown as a page; it is loaded as-is
        // with UTF-8 as its encoding.
        mWebView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new MyWebChromeClient());
    }

    @Override
    protected void onDestroy() {
        // The WebView is taken out of its parent before destroy(), as the platform expects a
        // WebView to be out of the view hierarchy when it is destroyed.
        ViewGroup vg = (ViewGroup) mWebView.getParent();
        if (vg != null) {
            vg.removeView(mWebView);
        }
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    protected void loadLocalData() {

    }

    class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.d(TAG, "shouldOverrideUrlLoading==>" + url);
            boolean rs = false;
            if (!CommonUtils.isConnnected(GovernmentQueryRsultActivity.this)) {
                mHandler.sendEmptyMessage(MessageWhats.REQUEST_NETKORK_NOT_CONNCATION);
                rs = true;
            }
            return rs;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // On a main-frame load error the view is pointed at an empty URL rather than left on
            // the failing page.
            if (request.isForMainFrame()) {
                mWebView.loadUrl("");
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            mWebView.loadUrl("");
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            WebResourceResponse rs = null;
            if (!CommonUtils.isConnnected(GovernmentQueryRsultActivity.this)) {
                mHandler.sendEmptyMessage(MessageWhats.REQUEST_NETKORK_NOT_CONNCATION);
            } else {
                rs = super.shouldInterceptRequest(view, request);
            }
            return rs;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            WebResourceResponse rs = null;
            if (!CommonUtils.isConnnected(GovernmentQueryRsultActivity.this)) {
                mHandler.sendEmptyMessage(MessageWhats.REQUEST_NETKORK_NOT_CONNCATION);
            } else {
                rs = super.shouldInterceptRequest(view, url);
            }
            return rs;
        }

    }

    /**
     * Installing a chrome client whose alert and confirm hooks defer to the defaults lets the
     * WebView show its own dialogs for page script.
     */
    class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }
    }
}
