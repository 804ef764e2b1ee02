/*
 * Sends share requests to social platforms through ShareSDK and reports the outcome back through
 * the Handler given to the constructor. Each Share2 method fills a platform's share params from
 * its arguments, looks the platform up, registers this object as its listener and calls share. The
 * SDK later calls onComplete, onError or onCancel on this same object. Completion posts message
 * 209 and error posts 210 to that Handler, while cancel only logs, so a caller waiting on the
 * Handler gets no message for a cancel.
 */
package com.ralvazo.ifore.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class Share implements PlatformActionListener  {

	private Context mContext;
	private Handler mHandler;

	/**
	 * Results from every share call go to this handler, not to the Handler argument that each
	 * share method takes.
	 */
	public Share(Handler hend) {
		mHandler = hend;
	}

	public void Share2Qzone(Context context,String name, String title, String message,String pitUrl,String titleUrl,String site,String siteurl,Handler handler) {
		mContext = context;
		Log.d("Share", "title" + name);
		Log.d("Share", "url" + title);
		// QZone is shared through SinaWeibo share params
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();

		sp.setTitle(name);
		sp.setTitleUrl(title);
		sp.setText(message);
		sp.setImageUrl(pitUrl);
		sp.setSiteUrl(title);
		Platform qzone = ShareSDK.getPlatform(QZone.NAME);
		qzone.setPlatformActionListener(this);
		qzone.share(sp);
	}

	public void Share2QQ(Context context, String url, String title,
			String content, String titleUrl, String name, String imageurl, Handler handler) {
		Log.d("Share", "title" + title);
		Log.d("Share", "url" + titleUrl);
		Log.d("Share", "url" + url);
		mContext = context;
		QQ.ShareParams qqsp = new QQ.ShareParams();
		qqsp.title = title;
		qqsp.text = content;
		qqsp.titleUrl = url;
		qqsp.setTitleUrl(url);
		qqsp.setUrl(url);

		qqsp.setImageUrl(imageurl);
		// The platform is looked up by the name argument, so the call goes to whichever platform
		// that name selects, always with QQ-style params.
		Platform qqs = ShareSDK.getPlatform(context, name);
		qqs.setPlatformActionListener(this);
		qqs.share(qqsp);
	}

	public void Share2Winxin(Context context, String url, String title,
			String content, String shareType, String imagepath, String name,
			Handler handler) {
		mContext = context;
		Wechat.ShareParams wxsp = new Wechat.ShareParams();
		wxsp.title = "title";
		wxsp.text = content;
		wxsp.url = url;
		wxsp.shareType = Platform.SHARE_TEXT;
		Platform wechat = ShareSDK.getPlatform(context, name);
		wechat.setPlatformActionListener(this);
		// The platform's stored account is removed before every share, both here and in
		// Share2WinxinFriend.
		wechat.removeAccount();
		 
		
		wechat.share(wxsp);
	}

	public void Share2WinxinFriend(Context context, String url, String title,
			String content, String shareType, String imagepath, String name,
			Handler handler) {
		mContext = context;
		WechatMoments.ShareParams ps = new WechatMoments.ShareParams();
		ps.title = title;
		ps.text = content;
		ps.url = url;
		ps.shareType = Platform.SHARE_TEXT;
		ps.imagePath = "";
		ps.imagePath =imagepath;
		Platform wechats = ShareSDK.getPlatform(context, name);
		System.out.println(wechats+"wwwwwwww");
		wechats.setPlatformActionListener(this);
		wechats.removeAccount();
		wechats.share(ps);
	}

	public void Share2SinaWeibo(Context context, String code, String content,String titleurl, String type,Handler handler) {

		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setText(content);
		sp.setImagePath(titleurl);
		sp.setUrl(code);
		sp.setSiteUrl(code);
		// The platform comes from the type argument. The code argument fills both the url and the
		// site url, and titleurl is passed as a local image path.
		Platform weibo = ShareSDK.getPlatform(type);
		weibo.setPlatformActionListener(this);
		weibo.share(sp);
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		Log.d("Share", "-----onCancel-------");
	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		Log.d("Share", "-----onComplete-------");

		Message msg = new Message();
		// 209 tells the Handler's owner the share succeeded, and onError sends 210 the same way;
		// the Message carries nothing else.
		msg.what = 209;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		Log.d("Share", "-----onError-------" + arg2.toString());

		Message msg = new Message();
		msg.what = 210;
		mHandler.sendMessage(msg);
	}

}
