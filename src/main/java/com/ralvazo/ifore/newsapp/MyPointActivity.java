/*
 * Shows the current user's points page in a WebView. It loads a fixed base URL with the user's
 * LeanCloud object id added as the openuid query parameter. iniView must run before inintdata,
 * because inintdata configures and loads the WebView that iniView finds.
 */
package com.ralvazo.ifore.newsapp;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;
import com.ralvazo.ifore.R;
import com.ralvazo.ifore.home.IForeActivity;

public class MyPointActivity extends IForeActivity implements View.OnClickListener {
	
	private TextView  mTitle;
	private ImageView mImageview;
	private WebView   webview;
	private String baseurl="http://credit.example/V1/Leancloud/credit_web_personal";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mypoint_activity);
		iniView();	
		inintdata();
		
	}
	public void inintdata(){
		// Relies on a logged-in user being present when this screen opens.
		AVUser  avUser=AVUser.getCurrentUser();
		String objid=avUser.getObjectId();
		
		// For example, an object id of abc gives baseurl followed by "?openuid=abc".
		String url=baseurl+"?"+"openuid="+objid;
		Log.d("MyPointActivity", "url"+url);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webview.setHorizontalScrollBarEnabled(false);// 水平不显示	
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setBuiltInZoomControls(true);
		// The page starts at 70 percent scale. Zoom support and built-in controls let the user
		// change it.
		webview.setInitialScale(70);
		webview.setHorizontalScrollbarOverlay(true);
		webview.loadUrl(url);
	}
		
	
	public void iniView(){
		webview = (WebView) findViewById(R.id.mypoing_info);
		mTitle=(TextView) findViewById(R.id.title_bar_center_tv);
		mImageview=(ImageView) findViewById(R.id.title_bar_left_img);
		mImageview.setOnClickListener(this);
		mTitle.setText("我的积分");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title bar back icon simply closes the page.
		case R.id.title_bar_left_img:
			finish();
			break; 

		default:
			break;
		}
		
	}

}
