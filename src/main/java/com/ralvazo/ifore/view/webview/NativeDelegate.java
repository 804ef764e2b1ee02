/*
 * Host-side services for the scheme parser: the WebView to call JavaScript in, a Context, and
 * actions for requests, comments and WeChat payment.
 */
package com.ralvazo.ifore.view.webview;

import android.content.Context;
import android.webkit.WebView;

import com.ralvazo.ifore.bean.rootbean.WechatPayBean;
import com.ralvazo.ifore.net.AppRequset;

public interface NativeDelegate {
    WebView getWebView();
    Context getContext();
    void sendNativeRequest(AppRequset request, String taskFlag);
    void goAllComment(String newsid);
    void wxPay(WechatPayBean payBean);
}
