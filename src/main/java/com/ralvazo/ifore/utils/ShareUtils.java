/*
 * Wraps the ShareSDK social platforms for third-party login and for sharing content. Callers fill
 * a ShareBean directly, through the title/text overload, or through shareNews from a news item.
 * share then picks a per-platform ShareParams builder from the bean's shareType, obtains that
 * platform and starts the share. Its listener records statistics on success before passing each
 * callback on to the caller's listener. Helpers beside it check installed apps, map share icons,
 * check login state and parse a platform login response into ThirdLoginBean.
 */
package com.ralvazo.ifore.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.com.ralvazo.analytics.PageType;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.EditShareActivity;
import com.ralvazo.ifore.application.FrontierApplication;
import com.ralvazo.ifore.bean.ThirdLoginBean;
import com.ralvazo.ifore.bean.news.NewsInfo;
import com.ralvazo.ifore.utils.statistic.StatisticUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareUtils {

	/**
	 * Filled by the static initializer; the share list includes the QQ-space entry, which the
	 * login list lacks.
	 */
	public static final List<String> thirdLoginSupportList = new ArrayList<String>();
	public static final List<String> thirdShareSupportList = new ArrayList<String>();
	/**
	 * Both codes hold 65521, so a result code alone cannot tell a cancel from a failure.
	 */
	public static final int CODE_CANEL = 65521;
	public static final int CODE_FAIL = 65521;
	/**
	 * These strings serve both as package names for isApkInstalled and as shareType keys matched
	 * in share and getShareIconRes.
	 */
	public static final String PAGENAME_WECHAT = "com.tencent.mm";
	public static final String PAGENAME_SINAWEIBO = "com.sina.weibo";
	public static final String PAGENAME_QQ = "com.tencent.mobileqq";
	/** QQ空间 */
	public static final String PAGENAME_QQSPACE = "com.qzone";
	/** 收藏 */
	public static final String COLLECTION = "shoucang";
	/** 拷贝URL */
	public static final String COPY_URL = "copyurl";
	/** 微信朋友圈 */
	public static final String WECHAT_FRIEND = "wechatfriend";
	
	public static final String RALVAZO_BBS = "enoth_bbs";
	static{
		thirdLoginSupportList.add(PAGENAME_WECHAT);
		thirdLoginSupportList.add(PAGENAME_SINAWEIBO);
		thirdLoginSupportList.add(PAGENAME_QQ);
		
		thirdShareSupportList.add(PAGENAME_WECHAT);
		thirdShareSupportList.add(PAGENAME_SINAWEIBO);
		thirdShareSupportList.add(PAGENAME_QQSPACE);
		thirdShareSupportList.add(PAGENAME_QQ);
	}
	// 分享的最大字数
	public static final int MAX_SHARE_TXT_LENGTH = 100;
	
	public static void init(Context context){
	}
	
	/**
	 * 判断apk是否安装	
	 */
	public static boolean isApkInstalled(Context context, String pageName){
		try {
			// Returns true for any package the manager knows, including, with this flag, apps
			// uninstalled with their data kept; only NameNotFoundException is caught, so other
			// failures propagate.
			context.getPackageManager().getApplicationInfo(pageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	
	
	public static int getShareIconRes(String pageName){
		// 0 means no icon: unknown keys, WECHAT_FRIEND and RALVAZO_BBS all get it, so check for 0
		// before using the result as a resource id.
		int res = 0;
		if (PAGENAME_QQ.equals(pageName)) {
			res = R.drawable.wenzhangye_fengxiangtubiao_qq;
		} else if (PAGENAME_QQSPACE.equals(pageName)) {
			res = R.drawable.wenzhangye_fengxiangtubiao_qqkongjian;
		} else if (PAGENAME_WECHAT.equals(pageName)) {
			res = R.drawable.wenzhangye_fengxiangtubiao_weixin;
		} else if (PAGENAME_SINAWEIBO.equals(pageName)) {
			res = R.drawable.wenzhangye_fengxiangtubiao_weibo;
		} else if(COLLECTION.equals(pageName)){
			res = R.drawable.wenzhangye_fengxiangtubiao_shoucang;
		} else if(COPY_URL.equals(pageName)){
			res = R.drawable.wenzhangye_fengxiangtubiao_fuzhilianjie;
		}
		return res;
	}

	

	public static ThirdLoginBean jsonToThirdLoginBean(String responJson, Platform platform) {
		ThirdLoginBean bean = new ThirdLoginBean();
		JSONObject object;
		try {
			// On a parse failure the stack trace is printed and a bean with default fields is
			// returned, never null. uid and the platform name come from the platform's local
			// store, not from the JSON, and birthday is always the current time.
			object = new JSONObject(responJson);
			PlatformDb pfDb = platform.getDb();
			bean.uid = pfDb.getUserId();
			bean.platformType = platform.getName(); // 第三方登录方式
			bean.token = object.optString("token");
			bean.expired = object.optString("expiresTime");
			bean.nickname = object.optString("nickname");
			bean.icon = object.optString("icon");
			bean.gender = object.optInt("gender");
			bean.url = object.optString("snsUserUrl");
			bean.aboutMe =  object.optString("resume");
			
			bean.verifyType = object.optInt("secretType");
			bean.verifyReason = object.optString("secret");
			bean.followerCount = object.optInt("followerCount");
			bean.shareCount = object.optInt("shareCount");
			bean.birthday = new Date();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}
	
	
	
	/**
	 * 分享新闻（不弹出页面)
	 * @param context
	 * @param newsInfo
	 * @param text
	 * @param shareType
	 * @param listener
	 */
	public static void shareNews(Context context, NewsInfo newsInfo, String text, String shareType, PlatformActionListener listener){
		Logger.d("mylog", "shareNews "+shareType+"  "+text);
		// Nothing is shared only when newsInfo is null, because an empty item URL is replaced by
		// the home address.
		String titleUrl = NewsUtils.getNewsShareUrl(newsInfo);
		if(!TextUtils.isEmpty(titleUrl)){
			ShareBean sb = new ShareBean();
			sb.title = newsInfo.getTitle();
			sb.url = titleUrl;
			sb.titleUrl = titleUrl;
			sb.shareType = shareType;
			sb.siteUrl = titleUrl;
			sb.imageUrl = "http://ww3.sinaimg.cn/square/0069LhN4jw1ewb2n6mmvzj3028028t8h.jpg";
			sb.text = text;
			sb.newsId = newsInfo.getNewsid();
			sb.channelId = newsInfo.getCategoryid();
			// Marks the bean so that a successful share logs a shareArticle event with the news
			// and category ids.
			sb.isNewsShare = true;
			share(context, sb, listener);
		}
	}

	public static void share(Context context, String title, String text, String titleUrl, String shareType, PlatformActionListener listener){
		// Fills the same fields as shareNews but leaves out the news ids and flags, so a
		// successful share logs no article event.
		ShareBean sb = new ShareBean();
		sb.title = title;
		sb.url = titleUrl;
		sb.titleUrl = titleUrl;
		sb.shareType = shareType;
		sb.siteUrl = titleUrl;
		sb.imageUrl = "http://ww3.sinaimg.cn/square/0069LhN4jw1ewb2n6mmvzj3028028t8h.jpg";
		sb.text = text;
		share(context, sb, listener);
	}

	public static void share(final Context context, final ShareBean shareBean, final PlatformActionListener listener){
		String platformType = "";
		ShareParams sp = null;
		// Wraps the caller's listener: on success it first records statistics, then forwards the
		// callback; when the caller passes null, error and cancel do nothing and success only
		// records.
		PlatformActionListener listener1 = new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				if (listener != null) {
					listener.onError(platform, action, throwable);
				}
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				if (shareBean.isNewsShare) {
					StatisticUtils.onEvent(context, PageType.News, shareBean.newsId, shareBean.channelId,
							"shareArticle", null);
				}
				if (shareBean.isInviteCodeShare) {
					StatisticUtils.onEvent(context, PageType.Other, "inviteCode", "",
							"shareInviteCode", null);
				}
				
				if (listener != null) {
					listener.onComplete(platform, action, res);
				}
			}

			@Override
			public void onCancel(Platform platform, int action) {
				if (listener != null) {
					listener.onCancel(platform, action);
				}
			}
		};

		// shareType chooses both the params builder and the platform name; an unmatched type such
		// as COLLECTION or COPY_URL leaves sp null, so nothing is shared and no callback fires.
		if (PAGENAME_QQSPACE.equals(shareBean.shareType)) {
			sp = ShareUtils.getQZionShareParams(shareBean);
			platformType = QZone.NAME;
		} else if (PAGENAME_QQ.equals(shareBean.shareType)) {
			sp = ShareUtils.getQQShareParams(shareBean);
			platformType = QQ.NAME;
		} else if (PAGENAME_WECHAT.equals(shareBean.shareType)) {
			sp = ShareUtils.getWinXinShareParams(shareBean);
			platformType = Wechat.NAME;
		} else if (WECHAT_FRIEND.equals(shareBean.shareType)){
			sp = ShareUtils.getWinXinFriendsShareParams(shareBean);
			platformType = WechatMoments.NAME;
		} else if (PAGENAME_SINAWEIBO.equals(shareBean.shareType)) {
			sp = ShareUtils.getSinaWebParams(shareBean);
			platformType = SinaWeibo.NAME;
		}
		if (sp != null) {
			Platform pf = ShareSDK.getPlatform(platformType);
			pf.SSOSetting(false);
			// The wrapper listener is attached before share(sp), so this share's callbacks reach
			// listener1; each share turns SSO off, unlike checkPlatformLogin, which turns it on.
			pf.setPlatformActionListener(listener1);
			pf.share(sp);
		}
	}
	public static ShareParams getQZionShareParams(ShareBean sb) {
		// 设置分享内容
		ShareParams sp = new ShareParams();
		sp.setTitle(sb.title);
		// QZone gets both a title link and site fields; the title link comes from url, and site
		// stays null unless a caller sets it.
		sp.setTitleUrl(sb.url);
		sp.setText(sb.text);
		sp.setImageUrl(sb.imageUrl);
		sp.setSite(sb.site);
		sp.setSiteUrl(sb.siteUrl);

		return sp;
	}

	public static ShareParams getQQShareParams(ShareBean sb) {
		// 设置分享内容
		ShareParams sp = new ShareParams();
		sp.setTitle(sb.title);
		sp.setTitleUrl(sb.titleUrl); // 标题的超链接
		sp.setText(sb.text);
		sp.setImageUrl(sb.imageUrl);
		return sp;
	}

	public static ShareParams getWinXinShareParams(ShareBean sb) {
		// 设置分享内容
		ShareParams sp = new ShareParams();
		sp.setTitle(sb.title);
		sp.setUrl(sb.url);
		sp.setText(sb.text);
		sp.setImageUrl(sb.imageUrl);
		// WeChat shares as a web page; the bundled share_icon bitmap is decoded on every call and
		// sent as image data alongside imageUrl.
		sp.setShareType(Platform.SHARE_WEBPAGE);
		Bitmap bitmap = BitmapFactory.decodeResource(FrontierApplication.getInstance().getResources(), R.drawable.share_icon);
		sp.setImageData(bitmap);

		return sp;
	}
	
	public static ShareParams getWinXinFriendsShareParams(ShareBean sb) {
		// 设置分享内容
		ShareParams sp = new ShareParams();
		sp.setTitle(sb.title);
		sp.setUrl(sb.url);
		sp.setText(sb.text);
		// Differs from the chat builder only by leaving out imageUrl, so only the bundled icon is
		// sent.
		sp.setShareType(Platform.SHARE_WEBPAGE);
		Bitmap bitmap = BitmapFactory.decodeResource(FrontierApplication.getInstance().getResources(), R.drawable.share_icon);
		sp.setImageData(bitmap);

		return sp;
	}

	public static ShareParams getSinaWebParams(ShareBean sb) {
		// 设置分享内容
		ShareParams sp = new ShareParams();
		// Weibo gets no title or link field; the link is appended directly to the text with no
		// separator, so text "Read" and url u give "Readu".
		sp.setText(sb.text + sb.url);
		sp.setImageUrl(sb.imageUrl);

		return sp;
	}
	public static boolean checkPlatformLogin(Context context, String shareType, PlatformActionListener listener) {
		boolean loggedIn = true;
		// 需要先验证qq或微信
		Platform pf = ShareSDK.getPlatform(shareType);
		// Returns true when the platform already holds a valid authorization; otherwise it starts
		// an SSO authorization through showUser(null) and returns false at once, and the listener
		// receives the result.
		if (!pf.isAuthValid()) {
			pf.setPlatformActionListener(listener);
			pf.SSOSetting(true);
			pf.showUser(null);
			loggedIn = false;
		}
		return loggedIn;
	}

	public static void showShareDialog(Activity context, String shareType, String initEidtContent) {
		EditShareActivity.startMe(context, shareType, initEidtContent);
	}

	public static void logout(String platformType) {
		// Every call removes the stored QQ, WeChat and Weibo accounts, whatever platformType is
		// passed; QZone and Moments are not touched.
		ShareSDK.getPlatform(QQ.NAME).removeAccount(true);
		ShareSDK.getPlatform(Wechat.NAME).removeAccount(true);
		ShareSDK.getPlatform(SinaWeibo.NAME).removeAccount(true);
	}

	/**
	 * Mutable carrier passed from the callers to the params builders. Each builder reads a
	 * different subset of fields, and isNewsShare or isInviteCodeShare chooses which statistics
	 * event a successful share records.
	 */
	public static class ShareBean {
		public String title;
		public String url;
		public String shareType;
		public String text;
		public String titleUrl;
		public String siteUrl;// 分享url
		public String site;
		public String imageUrl;
		public String comment; // 评论内容
		public String newsId;//新闻id
		public String channelId;
		public boolean isNewsShare = false;//是否是新闻分享
		public boolean isInviteCodeShare = false;//是否是口令分享
		
	}

}
