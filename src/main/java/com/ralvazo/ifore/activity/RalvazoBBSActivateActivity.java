/*
 * Signs a user into a forum page by POSTing a URL-encoded username and password to the given base
 * URL plus a fixed login query, inside a WebView. startMe packs the three values into the Intent.
 * initView reads them back, clears cookies, enables JavaScript, turns off caching and issues the
 * POST. All navigation then stays in the WebView, and the WebView is destroyed with the activity.
 */
package com.ralvazo.ifore.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RalvazoBBSActivateActivity extends BaseActivity {

    /**
     * Intent extra keys shared by startMe and initView.
     */
    static final String EXTRA_URL = "url";
    static final String EXTRA_USERNAME = "username";
    static final String EXTRA_PASSWORD = "password";
    /**
     * Appended to the base URL with no separator, so the base has to end where a query string can
     * begin.
     */
    static final String activate_url = "?mod=logging&action=login&app=1";
    /**
     * Both values are URL-encoded before they are put in, so a password "a&b" becomes "a%26b" and
     * cannot split the fields.
     */
    static final String activate_form = "username=%s&password=%s";

    private WebView mWebView;

    public static void startMe(Context context, String url, String username, String password) {
        Logger.d("RalvazoBBSActivateActivity", "startMe==>" + url + "+++" + username);
        Intent intent = new Intent(context, RalvazoBBSActivateActivity.class);
        intent.putExtra(EXTRA_URL, url);
        // Nulls become empty strings, so URLEncoder.encode in initView gets no null.
        intent.putExtra(EXTRA_USERNAME, username == null ? "" : username);
        intent.putExtra(EXTRA_PASSWORD, password == null ? "" : password);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_ralvazo_bbs_activate;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_bar_center_tv)).setText("激活账户");
        findViewById(R.id.title_bar_left_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String usrename = getIntent().getStringExtra(EXTRA_USERNAME);
        String password = getIntent().getStringExtra(EXTRA_PASSWORD);
        String url = getIntent().getStringExtra(EXTRA_URL);
        mWebView = (WebView) findViewById(R.id.wv_enorthbbs);
        CookieManager cm = CookieManager.getInstance();
        // On every version an empty cookie is set for the URL. From Lollipop on, all cookies are
        // also removed, so the login does not reuse an earlier session.
        cm.setCookie(url, "");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cm.removeAllCookies(null);
        }
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Every response comes from the network and not from the cache.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new MyWebChromeClient());
        // The name and password go in the POST body, so they stay out of the URL and its logs.
        String form;
        try {
            form = String.format(activate_form, URLEncoder.encode(usrename, "utf-8"), URLEncoder.encode(password, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            form = String.format(activate_form, usrename, password);
        }
        Logger.d(TAG, "url==>" + getIntent().getStringExtra(EXTRA_URL));
        // After encoding the form is plain ASCII, so the default charset of getBytes does not
        // change the body.
        mWebView.postUrl(url + activate_url, form.getBytes());
    }

    @Override
    protected void loadLocalData() {

    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity's own teardown.
        mWebView.destroy();
        super.onDestroy();
    }

    /**
     * Both handlers defer to the default behaviour for JavaScript alerts and confirms.
     */
    class MyWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }
    }

    /**
     * Returning false lets the WebView load every link itself instead of handing it to another
     * app.
     */
    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    }
}
