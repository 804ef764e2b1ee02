/*
 * Hosts a web page for the user's points inside a WebView and bridges it to native code. The page
 * URL comes from an intent extra; without one, a score URL is built that carries the user id when
 * logged in. QYSchemesParser decides which links the WebView loads, and this class serves it as a
 * NativeDelegate, providing the context, the WebView, request sending and WeChat payment. Sharing
 * goes out to SelectShareActivity and returns through onActivityResult, and a finished share asks
 * for share points. A login broadcast makes the page refresh itself with the new user id and a
 * derived token.
 */
package com.ralvazo.ifore.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.application.OnDismissListener;
import com.ralvazo.ifore.bean.rootbean.WechatPayBean;
import com.ralvazo.ifore.net.AppRequset;
import com.ralvazo.ifore.net.user.ScoreRequest;
import com.ralvazo.ifore.pay.Wechat.WechatPay;
import com.ralvazo.ifore.utils.Coder;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.DataCountUtils;
import com.ralvazo.ifore.utils.Logger;
import com.ralvazo.ifore.utils.ShareUtils;
import com.ralvazo.ifore.utils.URLUtils;
import com.ralvazo.ifore.view.webview.NativeDelegate;
import com.ralvazo.ifore.view.webview.PayWebViewClient;
import com.ralvazo.ifore.view.webview.QYSchemesParser;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class MyScoreActivity extends BaseActivity implements View.OnClickListener, NativeDelegate {

	/**
	 * Intent key for the page URL; startMe writes it and initView reads it.
	 */
	static final String EXTRA_PRODUCT_URL = "product_url";

	private WebView mWebView;

	private QYSchemesParser mQYParser;
	private String mUrl;
	private ImageView mShare;

	public static void startMe(Context context, String productUrl) {
		Intent intent = new Intent(context, MyScoreActivity.class);
		intent.putExtra(EXTRA_PRODUCT_URL, productUrl);
		context.startActivity(intent);
	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_agreement;
	}

	@Override
	protected void initView() {
		View back = findViewById(R.id.title_bar_left_img);
		TextView title = (TextView) findViewById(R.id.title_bar_center_tv);
		mShare = (ImageView) findViewById(R.id.title_bar_right_img);
		title.setText(getString(R.string.txt_wodejifen));
		mShare.setBackgroundResource(R.drawable.wenzhanye_fenxiang);
		mShare.setOnClickListener(this);
		mShare.setVisibility(View.GONE);
		back.setOnClickListener(this);
		findViewById(R.id.tabfour_ll_errorview).setOnClickListener(this);
		if (getIntent() != null) {
			mUrl = getIntent().getStringExtra(EXTRA_PRODUCT_URL);
		}
		if (mUrl == null) {
			// No URL was passed, so the score URL is built with the user id when logged in and
			// with null otherwise.
			mUrl = URLUtils.getScoreUrl(CommonUtils.isLogin() ? CommonUtils.getUId() : null);
		}
		Logger.d(TAG, "mUrl " + mUrl);
		mWebView = (WebView) findViewById(R.id.serviceDetail_webview);
		mQYParser = new QYSchemesParser(this);
		webGetSetting();
		mWebView.setWebViewClient(new MywebViewClient());
		mWebView.setWebChromeClient(new MyWebChromeClient());
		mWebView.loadUrl(mUrl);
		// Listens for the login broadcast that handleReceive turns into refreshUid.
		registerReceiver("com.ralvazo.ifore.ACTION_LOGIN_OK");
		registerIforeListener(mQYParser);
	}

	@Override
	protected void onDestroy() {
		// Child views are removed before destroy, and both happen before super.onDestroy.
		mWebView.removeAllViews();
		mWebView.destroy();
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	private void webGetSetting() {
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.requestFocus();
		// Software layer rendering from API 11 on; images load on their own only from KitKat on
		// and are held back below it.
		if (Build.VERSION.SDK_INT >= 11) {
			mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			mWebView.getSettings().setLoadsImagesAutomatically(true);
		} else {
			mWebView.getSettings().setLoadsImagesAutomatically(false);
		}
	}

	@Override
	protected void loadLocalData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tabfour_ll_errorview:
			// The error view reloads mUrl, the first page, not the page that failed.
			mWebView.loadUrl(mUrl);
			break;
		case R.id.title_bar_left_img:
			// Walks the history from newest to oldest and counts how many entries share the
			// current page's path before the query, the current one included. For example, with
			// history A, B?x=1, B?x=2 the count is 2, which is less than 3, so it goes back twice
			// and lands on A. If every entry shares that path, the count equals the history size
			// and the activity finishes.
			if (mWebView.canGoBack()) {
				WebBackForwardList list = mWebView.copyBackForwardList();
				int len = list.getSize();
				String curUrl = null;
				int backCount = 1;
				// Entries with the same path are counted wherever they sit in the history, not
				// only when they are next to the current page.
				for (int i = len - 1; i >= 0; i--) {
					String url = list.getItemAtIndex(i).getUrl();
					if (curUrl == null) {
						curUrl = url;
					} else {
						String host1 = curUrl.split("\\?")[0];
						String host2 = url.split("\\?")[0];
						if (host1.equals(host2)) {
							backCount++;
						}
					}
				}
				if (backCount < len) {
					for (int i = 0; i < backCount; i++) {
						mWebView.goBack();
					}
				} else {
					finish();
				}
			} else {
				finish();
			}
			break;
		case R.id.title_bar_right_img:
			share();
			break;
		}
	}

	/**
	 * Lists only the share apps that are installed; when com.tencent.mm is among them,
	 * "wechatfriend" is added right after it so both WeChat targets show up.
	 */
	private void share() {
		Intent intent = new Intent(this, SelectShareActivity.class);
		ArrayList<String> shares = new ArrayList<String>();
		for (String name : ShareUtils.thirdShareSupportList) {
			if (ShareUtils.isApkInstalled(this, name)) {
				shares.add(name);
				if ("com.tencent.mm".equals(name)) {
					shares.add("wechatfriend");
				}
			}
		}
		intent.putStringArrayListExtra("shares", shares);
		// Request code 0x1006 ties the picker's answer to the first branch of onActivityResult.
		startActivityForResult(intent, 0x1006);
	}

	/**
	 * Sends the page the current user id and a lowercase MD5 of that id plus a fixed suffix by
	 * calling the page's JavaScript refresh function.
	 */
	protected void refreshUid() {
		String uid = CommonUtils.getUId();
		String token = Coder.md5(uid + "YOUR_TOKEN_SALT").toLowerCase();
		mWebView.loadUrl("javascript:refresh(\"" + uid + "\",\"" + token + "\")");
	}

	public void showShareDialog(View v, String src) {
		ShareUtils.showShareDialog(this, src, mWebView.getTitle());
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0x1006) {
			switch (resultCode) {
			case 2:
				// Drops the current page's query and adds nat=0, so page?uid=5 becomes page?nat=0;
				// result code 2 shares with the page title as both title and text.
				String urlshare = mWebView.getUrl().split("\\?")[0];
				urlshare = urlshare + "?nat=0";
				ShareUtils.share(this, mWebView.getTitle(), mWebView.getTitle(), urlshare, data.getStringExtra("sharename"),
						new PlatformActionListener() {

							@Override
							public void onError(Platform platform, int action, Throwable throwable) {
							}

							@Override
							public void onCancel(Platform platform, int action) {
							}

							@Override
							public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
								DataCountUtils.countEevent(MyScoreActivity.this, DataCountUtils.Type.ShareNews);
								// The share callback is handed back to the UI thread before the
								// share points request.
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										requestSocre(ScoreRequest.TaskType.SHARE);
									}
								});
							}
						});
				break;
			default:
				break;
			}
		} else if (requestCode == 0x100A && resultCode == RESULT_OK) {
			String urlshare = mWebView.getUrl().split("\\?")[0];
			urlshare = urlshare + "?nat=0";
			ShareUtils.share(this, mWebView.getTitle(), data.getStringExtra("editString"), urlshare, data.getStringExtra("sharename"),
					new PlatformActionListener() {
						@Override
						public void onError(Platform platform, int action, Throwable throwable) {
						}

						@Override
						public void onCancel(Platform platform, int action) {
						}

						@Override
						public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
							DataCountUtils.countEevent(MyScoreActivity.this, DataCountUtils.Type.ShareNews);
							requestSocre(ScoreRequest.TaskType.SHARE);
						}
					});
		}
	}

	@Override
	protected void handleReceive(Context context, Intent intent) {
		super.handleReceive(context, intent);
		if ("com.ralvazo.ifore.ACTION_LOGIN_OK".equals(intent.getAction())) {
			refreshUid();
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
	}

	/**
	 * Adds to PayWebViewClient's behaviour: the parser decides about each link, the page is hidden
	 * after an error and shown again on the next page start, and the share icon is set on every
	 * page finish.
	 */
	private class MywebViewClient extends PayWebViewClient {

		public MywebViewClient() {
			super(MyScoreActivity.this);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the WebView from loading the URL, so the parser's answer
			// decides whether it is handled natively.
			return mQYParser.decodeUrlFunction(url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			mWebView.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		};

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			showMessage(getString(R.string.txt_loading_faild_page));
			mWebView.setVisibility(View.GONE);
		};

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Logger.d(TAG, "url : " + url);
			// The share icon appears only on pages whose URL contains shangcheng/system and is
			// hidden on all others.
			mShare.setVisibility(url.contains("shangcheng/system") ? View.VISIBLE : View.GONE);
		}

	}

	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
			// While the activity is finishing the alert is cancelled; otherwise it is confirmed at
			// once before the default handling runs.
			if (!isFinishing()) {
				result.confirm();
				return super.onJsAlert(view, url, message, result);
			}
			result.cancel();
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			// While finishing it returns false; otherwise it uses the default confirm handling.
			return isFinishing() ? false : super.onJsConfirm(view, url, message, result);
		}
	}

	@Override
	public void goAllComment(String url) {
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public WebView getWebView() {
		return mWebView;
	}

	/**
	 * Shows the progress view only when sendRequest returns true and a message was given.
	 */
	@Override
	public void sendNativeRequest(AppRequset req, String msg) {
		if (sendRequest(req)) {
			if (!TextUtils.isEmpty(msg)) {
				getSkin().showProgress(msg);
			}
		}
	}

	/**
	 * Needs both a network connection and WeChat pay support, and each failure shows its own
	 * message. The pay call runs on a worker thread, and the progress view is hidden both when pay
	 * returns and when the response arrives.
	 */
	@Override
	public void wxPay(final WechatPayBean bean) {
		if (CommonUtils.isConnnected(this)) {
			final WechatPay wp = WechatPay.getInstance(this);
			if (wp.isPaySupported()) {
				mSkin.showProgress(getString(R.string.txt_wxpay_paying));
				wp.setHandler(new IWXAPIEventHandler() {

					@Override
					public void onResp(BaseResp resp) {
						mSkin.dissProgress();
						// 5: WeChat pay response type
						if (resp.getType() == 5) {
							// Code 0 counts as success, -2 as cancelled, and -1 or any other code
							// as failure; each opens the order screen with the matching message.
							switch (resp.errCode) {
							case 0:
								MyOrderActivity.startMe(MyScoreActivity.this, getString(R.string.txt_wxpay_success));
								break;
							case -1:
								MyOrderActivity.startMe(MyScoreActivity.this, getString(R.string.txt_wxpay_fail));
								break;
							case -2:
								MyOrderActivity.startMe(MyScoreActivity.this, getString(R.string.txt_wxpay_cancel));
								break;
							default:
								MyOrderActivity.startMe(MyScoreActivity.this, getString(R.string.txt_wxpay_fail));
								break;
							}
						}
					}

					@Override
					public void onReq(BaseReq req) {
					}
				});
				new Thread(new Runnable() {

					@Override
					public void run() {
						WechatPay.getInstance(MyScoreActivity.this).pay(bean);
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								mSkin.dissProgress();
							}
						});
					}
				}).start();
			} else {
				showMessage(getString(R.string.txt_wxpay_not_supported), true, new OnDismissListener() {

					@Override
					public void onDismiss(View v) {
						// After the unsupported message is dismissed the order screen opens with
						// no message.
						MyOrderActivity.startMe(MyScoreActivity.this, null);
					}
				});
			}
		} else {
			showMessage(getString(R.string.txt_network_not_conncation));
		}
	}
}
