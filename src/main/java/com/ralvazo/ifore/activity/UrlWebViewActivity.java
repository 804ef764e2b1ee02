/*
 * Web page screen for a link passed in the "url" and "title" extras, built on
 * IforeWebViewActivity, which loads whatever getUrl returns. The share button collects the share
 * apps that are installed and opens SelectShareActivity for a result. The chosen target then goes
 * to share, which fills a ShareBean with the page URL, title and a fixed image and passes it to
 * ShareUtils with this activity as listener. A finished share counts an event and requests score
 * for the share task.
 */
package com.ralvazo.ifore.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.net.user.ScoreRequest;
import com.ralvazo.ifore.utils.DataCountUtils;
import com.ralvazo.ifore.utils.ShareUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 显示link类型的活动、广告页面，url为网页地址
 */
public class UrlWebViewActivity extends IforeWebViewActivity implements
		View.OnClickListener,PlatformActionListener{
	public static final String KEY_URL = "url";
	public static final String KEY_TITLE="title";
	private String mUrl;
	private String mTitle;

	public static void startMe( Context context,String title,String url) {
		Intent it = new Intent(context, UrlWebViewActivity.class);
		it.putExtra(KEY_URL, url);
		it.putExtra(KEY_TITLE,title);
		context.startActivity(it);
	}

	@Override
	protected String getUrl() {
		return mUrl;
	}

	@Override
	protected int getWebViewId() {
		return R.id.web_news_content;
	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_news_detail;
	}

	@Override
	protected void initView() {
		// The base setup runs first. The URL is read before reloadWebView because getUrl returns
		// mUrl.
		super.initView();
		mUrl = getIntent().getStringExtra(KEY_URL);
		mTitle =getIntent().getStringExtra(KEY_TITLE);
		findViewById(R.id.title_bar_left_img).setOnClickListener(this);
		// Without a title extra, the title view keeps its layout text.
		if(mTitle!=null){
			TextView tvTitle = (TextView) findViewById(R.id.title_bar_center_tv);
			tvTitle.setText(mTitle);
		}
		ImageView right = (ImageView)findViewById(R.id.title_bar_right_img);
		right.setBackgroundResource(R.drawable.wenzhanye_fenxiang);
		right.setOnClickListener(this);
		reloadWebView();
	}

	private void goShare() {
		Intent intent = new Intent(this, SelectShareActivity.class);
		ArrayList<String> shares = new ArrayList<String>();
		// Only apps that are installed are offered. For one specific package name, a second entry
		// is appended right after it.
		for (String name : ShareUtils.thirdShareSupportList) {
			if (ShareUtils.isApkInstalled(this, name)) {
				shares.add(name);
				if ("com.tencent.mm".equals(name)) {
					shares.add("wechatfriend");
				}
			}

		}
		intent.putStringArrayListExtra("shares", shares);
		// The result comes back to onActivityResult under the same request code 4102.
		startActivityForResult(intent, 4102);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 4102) {
			switch (resultCode) {
				// Result code 2 carries the chosen target in "sharename"; the page title is used
				// as the share text.
				case 2:
					String shareName = data.getStringExtra("sharename");
					share(shareName,mTitle);
					break;
			}
		}else if(requestCode == 4106&&resultCode == RESULT_OK){
			String shareName = data.getStringExtra("sharename");
			String msg = data.getStringExtra("editString");
			share(shareName,msg);
		}
	}

	public void showShareDialog(View v, String title) {
		ShareUtils.showShareDialog(this, title, "");
	}
	private void share(String shareName,String text){
		ShareUtils.ShareBean shareBean = new ShareUtils.ShareBean();
		// Without a title extra, the share title falls back to a fixed word meaning "share".
		shareBean.title=mTitle==null?"分享":mTitle;
		shareBean.url=mUrl;
		shareBean.titleUrl=mUrl;
		shareBean.shareType = shareName;
		shareBean.siteUrl=mUrl;
		shareBean.imageUrl = "http://ww3.sinaimg.cn/square/0069LhN4jw1ewb2n6mmvzj3028028t8h.jpg";
		shareBean.text=text;
		ShareUtils.share(this,shareBean,this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left_img:
				onBackPressed();
			break;
		case R.id.title_bar_right_img:
			goShare();
			break;
		}
	}


	@Override
	public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
		//分享成功
		DataCountUtils.countEevent(this,DataCountUtils.Type.ShareNews);

		// Each completed share both records an analytics event and asks the server for the share
		// task's score.
		requestSocre(ScoreRequest.TaskType.SHARE);
	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		// Only this code shows a toast; any other error code passes silently, and onCancel follows
		// the same rule.
		if(i==65521){
			showMessage(getString(R.string.txt_third_login_fail));
		}
	}

	@Override
	public void onCancel(Platform platform, int i) {
		if(i==65521){
			showMessage(getString(R.string.txt_third_login_cancel));
		}
	}
}
