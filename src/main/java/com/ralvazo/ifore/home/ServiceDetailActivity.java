/*
 * Shows a web page whose title and address arrive as the "title" and "url" intent extras, in a
 * WebView with caching, DOM and database storage, JavaScript and geolocation turned on. A loading
 * dialog shows until a page finishes, progress reaches 100 or an error occurs. An error swaps the
 * WebView for a tappable error view that reloads the address. After each finished load mPageNum
 * takes the WebView's history index. The left title button steps back through history and closes
 * only from the first page, while the right button, shown once beyond the first page, closes at
 * once.
 */
package com.ralvazo.ifore.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.custom.LoadingDialog;

/**
 *
 *@description 服务楼层详情
 */
public class ServiceDetailActivity extends IForeActivity implements View.OnClickListener{
	
	private static final String TAG = "ServiceDetailActivity"; 
	private LinearLayout mTitle_bar_left_ll,mTitle_bar_right_ll;
	private TextView mCenter_tv;
	private String mUrl;
	private WebView mWebView;
	private LoadingDialog loadingdialog;
	/**
	 * Starts at -1 until the first finished load sets it to 0. It then holds the WebView history
	 * position, and the close button appears once beyond the first page.
	 */
	private int mPageNum = -1;
	/**
	 * Appended to the app's files directory to form the path for both the web database and the app
	 * cache.
	 */
	private static final String APP_CACHE_DIRNAME = "//webcache";
	private LinearLayout mErrorview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_detail);
		initView();
	}

	private void initView() {
		loadingdialog = LoadingDialog.getInstance(this);
		// Shown before the first load starts; whichever of onPageFinished, onProgressChanged or
		// onReceivedError comes first dismisses it.
		loadingdialog.show("页面加载中...");
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		mUrl = intent.getStringExtra("url");
		Log.d(TAG,"title->"+title+"  url->"+mUrl);
		
		mTitle_bar_left_ll = (LinearLayout) findViewById(R.id.title_bar_custom_left_ll);
		mCenter_tv = (TextView) findViewById(R.id.title_bar_center_tv);
		mTitle_bar_right_ll = (LinearLayout) findViewById(R.id.title_bar_custom_right_ll);
		
		mErrorview = (LinearLayout) findViewById(R.id.tabfour_ll_errorview);
		
		mCenter_tv.setText(title);
		mTitle_bar_left_ll.setOnClickListener(this);
		mTitle_bar_right_ll.setOnClickListener(this);
		mErrorview.setOnClickListener(this);
		
		initWebView();
		// initWebView must run before this load so the settings and both clients apply to it.
		mWebView.loadUrl(mUrl);
	}
	
	@SuppressLint("JavascriptInterface")
	public void initWebView() {
		mWebView = (WebView) findViewById(R.id.serviceDetail_webview);
		
		/** 优先级 */
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		/** 是否本地缓存 */
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 本地缓存
		/** 提供数据存储功能 */
		mWebView.getSettings().setDomStorageEnabled(true);
		/** 设置数据库功能 */
		mWebView.getSettings().setDatabaseEnabled(true);
		final String cacheDirPath = getFilesDir().getAbsolutePath() 
				+ APP_CACHE_DIRNAME;
		Log.i(TAG, "cachePath->"+cacheDirPath);
		/** 设置数据库路径 */
		mWebView.getSettings().setDatabasePath(cacheDirPath);
		/** 设置H5的存储路径 */
		mWebView.getSettings().setAppCachePath(cacheDirPath);
		/** 启用H5的存储 */
		mWebView.getSettings().setAppCacheEnabled(true);
		
		/** 启用地理位置 */
		final WebSettings webSettings = mWebView.getSettings();
		webSettings.setGeolocationEnabled(true);
		webSettings.setGeolocationDatabasePath(getFilesDir().getPath());
		
		/** 设置JS可用 */
		webSettings.setJavaScriptEnabled(true);

		/** 设置文件权限 */
		webSettings.setAllowFileAccess(true);
		// Pages loaded from file URLs may not read other files or content from other origins.
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		
		mWebView.setWebViewClient(new MywebViewClient());
		mWebView.setWebChromeClient(new MyWebChromeClient());
	}
	
	private class MywebViewClient extends WebViewClient {
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link opens inside this WebView; returning true tells the WebView the load was
			// already handled here.
			view.loadUrl(url);
			return true;
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			loadingdialog.dismiss();
			toastdialog.show("页面加载失败！", "showText");
			// The WebView is hidden and the error view shown; tapping the error view reloads mUrl.
			mWebView.setVisibility(View.GONE);
			mErrorview.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			loadingdialog.dismiss();
			// Follows the WebView history position, so going back does not count as a new page.
			mPageNum = view.copyBackForwardList().getCurrentIndex();
			if(mPageNum>0){
				mTitle_bar_right_ll.setVisibility(View.VISIBLE);
			}
			
			super.onPageFinished(view, url);
		}
	}
	
	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// Confirms the alert at once, so the page's script carries on without waiting for the
			// user.
			result.confirm();
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin,
				GeolocationPermissions.Callback callback) {
			// Grants geolocation only to an origin matching the loaded address, and passes false
			// so the decision is not retained.
			callback.invoke(origin, isPageOrigin(origin), false);
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if(newProgress == 100){
				loadingdialog.dismiss();
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	/**
	 * Scheme and host are compared ignoring case; port and path play no part, and a null origin or
	 * address gives false.
	 */
	private boolean isPageOrigin(String origin) {
		if (origin == null || mUrl == null) {
			return false;
		}
		Uri originUri = Uri.parse(origin);
		Uri pageUri = Uri.parse(mUrl);
		return originUri.getScheme() != null
				&& originUri.getScheme().equalsIgnoreCase(pageUri.getScheme())
				&& originUri.getHost() != null
				&& originUri.getHost().equalsIgnoreCase(pageUri.getHost());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tabfour_ll_errorview:
			mErrorview.setVisibility(View.GONE);
			mWebView.setVisibility(View.VISIBLE);
			mWebView.loadUrl(mUrl);
			break;
		case R.id.title_bar_custom_right_ll:
			finish();
			break;
			
		case R.id.title_bar_custom_left_ll:
			// On the first page, back closes the screen. Otherwise the count drops by one and the
			// WebView goes back. For example, 2 becomes 1, and onPageFinished then resets the
			// count from the real history index.
			if(mPageNum == 0){
				finish();
			}else{
				mPageNum--;
				// Reaching 0 hides the close button, since the next back tap will close the screen
				// anyway.
				if(mPageNum==0){
					mTitle_bar_right_ll.setVisibility(View.GONE);
				}
				if(mWebView.canGoBack()){
					mWebView.goBack();
				}
			}
			
		default:
			break;
		}
	}
}
