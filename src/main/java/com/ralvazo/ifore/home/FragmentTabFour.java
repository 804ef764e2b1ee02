/*
 * Shows a remote service page in a WebView inside a tab fragment, with pull-to-refresh, a tappable
 * error view that retries, and an automatic reload when the network becomes available. Page
 * navigations are intercepted: the decoded URL's text after the first '=' is read as JSON, and a
 * "serviceDetail" call opens ServiceDetailActivity with the title and URL it carries. The context
 * and LoadingDialog come from the constructor or, if it gave none, from the host activity during
 * view creation. The WebView must be configured in initWebView before reload loads mUrl. A
 * connectivity receiver registered during view creation is unregistered in onDestroy.
 */
package com.ralvazo.ifore.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.bean.ServiceDetailBean;
import com.ralvazo.ifore.bean.ServiceDetailParametersBean;
import com.ralvazo.ifore.custom.CommonUtils;
import com.ralvazo.ifore.custom.LoadingDialog;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;

/**
 * 地方服务页面
 * 
 */
public class FragmentTabFour extends FragmentBase {

    private Context           mContext;
    private WebView           mWebView;
    private RelativeLayout    mTabfour_ll_load;
    private TextView          mTabfour_ll_load_text;
    private ImageView         spaceshipImage;
    private SwipeRefreshLayout swipeLayout;
    private LinearLayout      mErrorView;
    private LoadingDialog     toastdialog;
    /**
     * Stays false until the error view is tapped, so failures of the first load and of automatic
     * reloads show no dialog in onReceivedError; after any tap, every later failure does.
     */
    private boolean           ifToast   = false;
    /**
     * Page loaded both by reload and by pull-to-refresh.
     */
    private String            mUrl      = "http://api.app.example:8080/mobile/app/webview/service.html?nat=1";
    /**
     * Appended to the app's files directory in initWebView to give one path for both the WebView
     * database and the application cache.
     */
    private static final String APP_CACHE_DIRNAME = "/webcache";


    

    /**
     * Leaves mContext and toastdialog null; inflateAndSetupView then fills both from
     * getActivity().
     */
    public FragmentTabFour(){
    }

    public FragmentTabFour(Context context) {
        mContext = context;
        toastdialog = LoadingDialog.getInstance(mContext, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflateAndSetupView(inflater, container, savedInstanceState, R.layout.tabfour);
    }

    private View inflateAndSetupView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState,
            int layoutResourceId) {
        Log.i(TAG, "----------onCreateView...");
        View layout = inflater.inflate(layoutResourceId, container, false);
        // Covers the no-argument constructor, so initWebView and the dialogs always have a context
        // once the view exists.
        if (mContext == null) {
            mContext = getActivity();
            toastdialog = LoadingDialog.getInstance(mContext, null);
        }
        mWebView = (WebView) layout.findViewById(R.id.tabfour_webview);
        mTabfour_ll_load = (RelativeLayout) layout.findViewById(R.id.tabfour_ll_load);
        mTabfour_ll_load_text = (TextView) layout.findViewById(R.id.tabfour_ll_load_text);
        spaceshipImage = (ImageView) layout.findViewById(R.id.tabfour_ll_load_img);
        swipeLayout = (SwipeRefreshLayout) layout.findViewById(R.id.swipe_container);
        mErrorView = (LinearLayout) layout.findViewById(R.id.tabfour_ll_errorview);
        // The fragment's onClick handles only this view: a tap turns on error dialogs and loads
        // mUrl again.
        mErrorView.setOnClickListener(this);

        swipeLayout.setRefreshing(false);
        swipeLayout.setColorScheme(R.color.gray_conten_bg, R.color.gray_conten_bg, R.color.gray_conten_bg,
                R.color.gray_conten_bg);


        // 下拉刷新
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Shows the loading overlay, stops the swipe spinner and loads mUrl with the text
                // "正在载入". The delayed runnable changes the text to "释放加载" and starts the animation
                // 3000 ms later. onPageFinished hides the overlay again.
                mTabfour_ll_load.setVisibility(View.VISIBLE);
                swipeLayout.setRefreshing(false);
                Log.d("ServiceDetailActivity", "---------onRefresh----------");
                mTabfour_ll_load_text.setTextColor(getResources().getColor(R.color.gray_b5b5b5));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeLayout.setRefreshing(false);
                        mTabfour_ll_load_text.setText("释放加载");
                        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getActivity(),
                                R.anim.loading_animation);
                        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
                    }
                }, 3000);
                swipeLayout.setRefreshing(false);
                mWebView.loadUrl(mUrl);
                mTabfour_ll_load_text.setText("正在载入");
            }
        });

        // initWebView must run before reload so the settings and both clients apply to the first
        // load.
        initWebView();
        reload();
        registerBoradcastReceiver("android.net.conn.CONNECTIVITY_CHANGE");
        return layout;
    }

    @SuppressLint("JavascriptInterface")
    public void initWebView() {
        Log.i(TAG, "----------init webview...");
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        
        // For a files directory of /data/data/app/files this gives /data/data/app/files/webcache.
        String cacheDirPath = mContext.getFilesDir().getAbsolutePath() + APP_CACHE_DIRNAME;
        Log.i("cachePath", cacheDirPath);
        // //设置数据库缓存路径
        mWebView.getSettings().setDatabasePath(cacheDirPath);
        // //设置Application caches缓存目录
        mWebView.getSettings().setAppCachePath(cacheDirPath);
        // //开启Application Cache功能
        mWebView.getSettings().setAppCacheEnabled(true);

        Log.i("databasepath", mWebView.getSettings().getDatabasePath());

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        mWebView.setWebViewClient(new MywebViewClient());
        mWebView.setWebChromeClient(new MyWebChromeClient());

    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Confirming at once closes the JavaScript alert without waiting for the user, so the
            // page's script continues.
            result.confirm();
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            Log.d(TAG, progress + "->" + view.getUrl());

            // Progress runs from 0 to 100; only a full load is logged as completed.
            if (progress == 100) {
                Log.i(TAG, "----------load completed.");
            }

            super.onProgressChanged(view, progress);
        }

    }

    private class MywebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG, "MywebViewClient:" + url);
            try {
                // Turns percent-encoded JSON in the query back into plain quotes and braces so
                // webView2Native can search it. If decoding fails, the raw URL is used.
                url = URLDecoder.decode(url, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            webView2Native(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (ifToast) {
                toastdialog.show("页面加载失败!", "showText");
            }
            // Hides the failed page. reload makes it visible again.
            view.setVisibility(View.GONE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the overlay that pull-to-refresh shows, whether the page loaded or failed.
            mTabfour_ll_load.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        ifToast = true;
        reload();
    }

    public void reload() {
        Log.i(TAG, "----------load web->" + mUrl);
        mWebView.setVisibility(View.VISIBLE);
        mWebView.loadUrl(mUrl);
    }

    private void webView2Native(String url) {
        Log.i(TAG, "webView2Native url->" + url);
        // With no '=' in the URL, indexOf gives -1, so the substring starts at 0 and the whole URL
        // is parsed as JSON.
        String jsonString = url.substring(url.indexOf("=") + 1, url.length());
        // the function name is the first quoted value after a ':"'
        int nameEnd = jsonString.indexOf("\"", jsonString.indexOf(":\"") + 2);
        // For text {"fn":"serviceDetail",...}, ':"' is found at index 5, the name starts at 7 and
        // ends at the next quote, giving serviceDetail. A missing closing quote makes nameEnd -1,
        // and the method returns.
        if (nameEnd < 0) {
            return;
        }
        String functionName = jsonString.substring(jsonString.indexOf(":\"") + 2, nameEnd);
        Log.d(TAG, "functionName->" + functionName);
        Gson gson = new Gson();
        // Only serviceDetail is acted on; any other function name is logged and ignored.
        if (functionName.equals("serviceDetail")) {
            try {
                ServiceDetailBean serviceDetail = gson.fromJson(jsonString, ServiceDetailBean.class);
                ServiceDetailParametersBean parameters = serviceDetail.getParameters();
                String title = parameters.getTitle();
                URL url2 = parameters.getUrl();
                jumpToserviceDetail(title, url2);
                Log.d(TAG, "title->" + title + "     url->" + url2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void jumpToserviceDetail(String _title, URL _url) {
        // Checks the connection before opening the detail screen. Offline, only the "网络连接失败"
        // dialog is shown.
        if (CommonUtils.isConnnected(getActivity())) {
            Intent intent = new Intent(mContext, ServiceDetailActivity.class);
            intent.putExtra("title", _title);
            intent.putExtra("url", _url.toString());
            startActivity(intent);
        } else {
            toastdialog.show("网络连接失败", "showText");
        }
    }

    @Override
    protected void onReceiveBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager)
            getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
            // Only a change to an available network reloads the page; losing the connection
            // changes nothing here.
            if (netInfo != null && netInfo.isAvailable()) {
                mWebView.setVisibility(View.VISIBLE);
                reload();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Removes the receiver that registerBoradcastReceiver set up in inflateAndSetupView, so no
        // connectivity change reaches this fragment after it is destroyed.
        this.getActivity().unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

}
