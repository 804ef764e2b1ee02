/*
 * Shows the full text of one notice in a WebView. onCreate reads "newsId" from the intent and
 * requests the notice's URL. The reply comes back through handleMessage, which either loads that
 * URL or hides the WebView and shows a reload view. Tapping the reload view sends the request
 * again. The two inner clients handle JavaScript dialogs and page load errors.
 */
package com.ralvazo.ifore.volunteer.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.BaseActivity;
import com.ralvazo.ifore.utils.Logger;
import com.ralvazo.ifore.view.webview.PayWebViewClient;
import com.ralvazo.ifore.volunteer.net.VolunteerGetNoticeUrlRequest;
import com.ralvazo.ifore.utils.MessageWhats;

/**
 * 通知公告详细页面
 */
public class VolunteerNoticeDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private View mReloadView;
	private WebView mWebView;	//显示公告详细
	private String mUrl;
	private String newsId;		//公告id


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		newsId = getIntent().getStringExtra("newsId");
		
		requestData();
	}

	/**
	 * 请求该条公告消息url
	 */
	private void requestData() {
		// String.valueOf on a null String gives the text "null", so a missing "newsId" extra is
		// still sent, as that text.
		VolunteerGetNoticeUrlRequest volunteerGetNoticeUrlRequest = new VolunteerGetNoticeUrlRequest(
				String.valueOf(newsId));
		sendRequest(volunteerGetNoticeUrlRequest);
	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_notice_detail;
	}

	@Override
	protected void initView() {
		findViewById(R.id.title_bar_left_img).setOnClickListener(this);
		TextView mTvTitle = (TextView) findViewById(R.id.title_bar_center_tv);
		mTvTitle.setTextSize(20);
		mTvTitle.setText(R.string.volunteer_title_notice_detail);
		mReloadView = findViewById(R.id.ll_vol_notice_errorview);
		mReloadView.setOnClickListener(this);
		mWebView = (WebView) findViewById(R.id.wb_vol_notice_detail);

		mWebView.setWebViewClient(new MywebViewClient());
		mWebView.setWebChromeClient(new MyWebChromeClient());

		webGetSetting();
	}

	private void webGetSetting() {
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setUseWideViewPort(true);
		// Every load goes to the network, so reopening or reloading fetches the page anew instead
		// of showing a stored copy.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.requestFocus();
		// On API 11 and later the WebView draws in a software layer instead of a hardware one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		// Images load automatically only on API 19 and later; below that this setting is false.
		if (Build.VERSION.SDK_INT >= 19) {
			mWebView.getSettings().setLoadsImagesAutomatically(true);
		} else {
			mWebView.getSettings().setLoadsImagesAutomatically(false);
		}
	}

	@Override
	protected void loadLocalData() {
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		// Network failure swaps the WebView for the reload view, so the user has something to tap
		// to retry.
		case MessageWhats.REQUEST_NETKORK_NOT_CONNCATION: // 加载失败
			mReloadView.setVisibility(View.VISIBLE);
			mWebView.setVisibility(View.GONE);
			break;
		// msg.obj holds the URL string. It is kept in mUrl and loaded once the reload view is
		// hidden.
		case 1793:	//公告url
			mUrl = (String) msg.obj;
			mReloadView.setVisibility(View.GONE);
			mWebView.setVisibility(View.VISIBLE);
			mWebView.loadUrl(mUrl);
			break;
		// Shows the text carried in msg.obj, then the same error layout as a network failure.
		case 63260: // message
			showMessage((String)msg.obj);
			mReloadView.setVisibility(View.VISIBLE);
			mWebView.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left_img:
			finish();
			break;
		case R.id.ll_vol_notice_errorview:
			// Retrying starts over from the URL request, not from a reload of the page.
			requestData();
			break;
		}
	}

	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// While the activity is alive the alert is confirmed at once. Once it is finishing the
			// alert is cancelled. Both paths then defer to the default handling.
			if (!isFinishing()) {
				result.confirm();
				return super.onJsAlert(view, url, message, result);
			} else {
				result.cancel();
				return super.onJsAlert(view, url, message, result);
			}
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			// Returning false while finishing leaves the confirm dialog to the default handling.
			if (!isFinishing()) {
				return super.onJsConfirm(view, url, message, result);
			} else {
				return false;
			}
		}
	}

	private class MywebViewClient extends PayWebViewClient {

		public MywebViewClient() {
			super(VolunteerNoticeDetailActivity.this);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Each new page load makes the WebView visible again, even after an earlier error hid
			// it.
			mWebView.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Only the WebView is hidden here. mReloadView is not shown, so this path offers no
			// retry view.
			super.onReceivedError(view, errorCode, description, failingUrl);
			showMessage(getString(R.string.txt_loading_faild_page));
			mWebView.setVisibility(View.GONE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Logger.d(TAG, "url : " + url);
		}
	}
}
