/*
 * WebView client for the payment host that presents the client certificate from a PKCS12 store
 * packed as a raw resource.
 */
package com.ralvazo.ifore.view.webview;

import android.content.Context;

import com.ralvazo.ifore.R;

public class PayWebViewClient extends SptCerWebViewClient {
    static final String CERTFILE_PASSWORD = "CERT_PASSWORD_PLACEHOLDER";

    public PayWebViewClient(Context context) {
        super(context, R.raw.client, CERTFILE_PASSWORD);
    }

    @Override
    String getHost() {
        return "https://pay.example";
    }
}
