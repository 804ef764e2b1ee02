package com.ralvazo.ifore.activity;

import android.content.Intent;

/**
 * Shows the start page ad (intent extra "url") in the app's web view; leaving it opens the home
 * screen, since the launcher has already closed.
 */
public class AdWebActivity extends UrlWebViewActivity {

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            startActivity(new Intent(this, HomeCActivity.class));
            finish();
        }
    }
}
