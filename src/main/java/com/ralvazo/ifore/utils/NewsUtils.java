/*
 * Holds the string and numeric codes for a news item's content type, style, property, type and
 * list node type, plus helpers built on them. The helpers cache news lists as JSON in a private
 * preferences file, open the detail screen that matches a news type, and build page and share
 * URLs. getSP lazily opens the preferences file that getNewsList and saveNewsList share.
 * getNewsUrl adds the font bucket from getFontStr and the channel subscription state as query
 * parameters.
 */
package com.ralvazo.ifore.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralvazo.ifore.activity.ImagesNewsDetailsActivity;
import com.ralvazo.ifore.activity.InteractActivity;
import com.ralvazo.ifore.activity.NewsDetailActivity;
import com.ralvazo.ifore.application.FrontierApplication;
import com.ralvazo.ifore.bean.news.CategoryNewsListResultBean;
import com.ralvazo.ifore.bean.news.NewsInfo;
import com.ralvazo.ifore.utils.channel.ChannelManager;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class NewsUtils {

	static final String NEWS_SP_NAME = "news";

	public static final String NEWS_CONTENT_TYPE_NORMAL = "normal";
	public static final String NEWS_CONTENT_TYPE_VIDEO = "video";
	public static final String NEWS_CONTENT_TYPE_AUDIO = "audio";
	public static final String NEWS_CONTENT_TYPE_PIC = "pic";
	

	public static final String NEWS_STYLE_NORMAL = "normal";
	/**
	 * 多图形式
	 */
	public static final String NEWS_STYLE_IMAGES = "images";

	/**
	 * 大图形式
	 */
	public static final String NEWS_STYLE_BIG_IMAGE = "bigimage";
	/**
	 * 小图形式
	 */
	public static final String NEWS_STYLE_SMALL_IMAGE = "smallimage";
	/**
	 * 广告形式
	 */
	public static final String NEWS_STYLE_AD = "ad";

	public static final String NEWS_PROPERTY_ORIGINAL = "original";
	public static final String NEWS_PROPERTY_EXCLUSIVE = "exclusive";
	public static final String NEWS_PROPERTY_COMPREHENSIVE = "comprehensive";
	public static final String NEWS_PROPERTY_OTHER = "other";
	// 预告
	public static final String NEWS_PROPERTY_TRAILER = "livepreview";
	// 直播
	public static final String NEWS_PROPERTY_LIVE = "live";
	// 直播结束
	public static final String NEWS_PROPERTY_LIVE_END = "livedone";
	public static final String NEWS_PROPERTY_EXTENSION = "extension";

	public static final String NEWS_PROPERTY_ACTIVITY = "activity";

	public static final String NEWS_TYPE_NORMAL = "normal";
	public static final String NEWS_TYPE_IAMGES = "imgs";
	public static final String NEWS_TYPE_VIDEO = "video";
	public static final String NEWS_TYPE_INTERACT = "interact";
	/**
	 * 专题
	 */
	public static final String NEWS_TYPE_TOPIC = "topic";
	/**
	 * 卡片
	 */
	public static final String NEWS_TYPE_CARD = "card";
	/**
	 * 图文
	 */
	public static final String NEWS_TYPE_TEXT = "text";
	/**
	 * 单图
	 */
	public static final String NEWS_TYPE_IMAGE = "img";
	/**
	 * 链接
	 */
	public static final String NEWS_TYPE_REDIRECT = "redirect";
	public static final int NEWS_COMMENT_NOT_ALLOW = 0;

	// 文章是否支持评论, 0为不允许评论；1为允许评论。
	public static final int NEWS_COMMENT_ALLOW = 1;

	public static final int NEWS_PIC_BIG = 1;
	public static final int NEWS_PIC_MIDDLE = 2;
	public static final int NEWS_PIC_PAGE = 3;
	public static final int NEWS_PIC_LIST = 4;

	/** 小图切换 */
	public static final String NEWS_LK_TOP_IMAGE = "0";
	/** 视频切换 */
	public static final String NEWS_LK_TOP_VIDEO = "1";

	public static final String KEY_SUBSCRIBE = "subscribe";
	public static final String KEY_TRACK = "track";
	public static final String KEY_CATEGORY = "category";

	/**
	 * PAGER and SMALLIMAGE take values in the 2000000 block beside MULTIPLE, between SINGLE and
	 * QUICK_ENTER.
	 */
	public static final long CATEGORY_NEWS_NODE_TYPE_SINGLE = 1000000;

	public static final long CATEGORY_NEWS_NODE_TYPE_MULTIPLE = 2000000;
	public static final long CATEGORY_NEWS_NODE_TYPE_PAGER = 2000100; // 超过1张图的大图类型
	public static final long CATEGORY_NEWS_NODE_TYPE_SMALLIMAGE = 2000200; // 不超过1张图的小图类型

	public static final long CATEGORY_NEWS_NODE_TYPE_QUICK_ENTER = 4000000;

	/**
	 * Cached handle to the news preferences file; it stays null until getSP runs, so read it
	 * through getSP rather than directly.
	 */
	static SharedPreferences sp;

	public static SharedPreferences getSP() {
		// The first call opens the file through the application instance, so FrontierApplication
		// must already exist; later calls reuse the same object.
		if (sp == null) {
			sp = FrontierApplication.getInstance().getSharedPreferences(
					NEWS_SP_NAME, Context.MODE_PRIVATE);
		}
		return sp;
	}
	
	@SuppressWarnings("unchecked")
	public static List<CategoryNewsListResultBean> getNewsList(String key){
		// Returns null both when the key is missing or empty and when the stored JSON cannot be
		// parsed, so callers cannot tell a parse failure from an absent cache.
		String jsonString = getSP().getString(key, null);
		List<CategoryNewsListResultBean> newsList = null;
		if(!TextUtils.isEmpty(jsonString)){
			try {
				// The anonymous TypeToken subclass carries the generic element type, so Gson
				// builds CategoryNewsListResultBean objects instead of untyped maps.
				newsList = (List<CategoryNewsListResultBean>) JsonUtils.getGson().fromJson(jsonString,
						new TypeToken<List<CategoryNewsListResultBean>>(){}.getType());
			} catch (Exception e) {
				newsList = null;
			}
		}
		return newsList;
	}
	
	public static void saveNewsList(String key, List<CategoryNewsListResultBean> newsBeanList){
		// Passing null deletes the key, so getNewsList reports null afterwards; commit writes
		// synchronously on the calling thread.
		if (newsBeanList == null) {
            getSP().edit().remove(key).commit();
        } else {
            getSP().edit().putString(key, JsonUtils.getJsonString(newsBeanList)).commit();
        }
	}

	/**
	 * 按新闻类型启动对应的详情页，推广新闻另做统计
	 * @param context
	 * @param newsInfo
	 */
	public static void enterNewsActivity(Context context, NewsInfo newsInfo) {
		// Only the interact and imgs types get their own screens; any other newstype, including
		// null, falls through to NewsDetailActivity.
		if (NewsUtils.NEWS_TYPE_INTERACT.equals(newsInfo.getNewstype())) {
			InteractActivity.startNewsDetailActivity(context, newsInfo);
		} else if (NewsUtils.NEWS_TYPE_IAMGES.equals(newsInfo.getNewstype())) {
			ImagesNewsDetailsActivity.startImagesNewsDetailsActivity(context,
					newsInfo);
		} else {
			NewsDetailActivity.startNewsDetailActivity(context, newsInfo);
		}
		// The promotion counter fires after whichever screen was started; TextUtils.equals accepts
		// a null property.
		if (TextUtils.equals(NEWS_PROPERTY_EXTENSION, newsInfo.getNewsproperty())) {
            DataCountUtils.countEevent(context, DataCountUtils.Type.ReadExtensionNews);
        }
	}

	/**
	 * 新闻分享URL
	 * 本站链接追加nat参数
	 * @param newsInfo
	 * @return
	 */
	public static String getNewsShareUrl(NewsInfo newsInfo){
		// A null item yields null, which shareNews treats as nothing to share; an empty url is
		// replaced by the site's home address.
		if(newsInfo == null){
			return null;
		}
		String url = newsInfo.getUrl();
		if (TextUtils.isEmpty(url)) {
			return "http://www.ifore.com.cn";
		} else if (url.contains("ifore.com.cn")) {
			ChannelManager.getInstance().isSub(newsInfo.getCategoryid());
			// Own-site links get one query parameter, joined with & when a query already exists:
			// a/b?id=5 becomes a/b?id=5&nat=0, and a/b becomes a/b?nat=1.
			if(url.contains("?")){
				url += "&nat=0";
			} else{
				url += "?nat=1";
			}
		}
		return url;
	}
	
	
	public static String getNewsUrl(NewsInfo newsInfo){
		if(newsInfo == null){
			return null;
		}
		String fontSize_str = getFontStr();
		String url = newsInfo.getUrl();
		if (TextUtils.isEmpty(url)) {
			return "http://www.ifore.com.cn";
		} else if (url.contains("ifore.com.cn")) {
			// sub is 1 when ChannelManager reports the item's category as a subscribed channel,
			// otherwise 0.
			int stat = 0;
			if(ChannelManager.getInstance().isSub(newsInfo.getCategoryid())){
				stat = 1;
			}
			// Example: with fontSize 50 and a subscribed category, n?id=5 becomes
			// n?id=5&nat=1&fontsize=m&sub=1; links without the site domain are returned unchanged.
			if(url.contains("?")){
				url += "&nat=1&fontsize="+fontSize_str + "&sub="+stat;
			} else{
				url += "?nat=1&fontsize="+fontSize_str + "&sub="+stat;
			}
		}
		return url;
	}
	
	protected static String getFontStr() {
		String fontSize_str;
		// Splits AppConfig.fontSize into three buckets: 33 or less gives s, above 33 up to 66
		// gives m, above 66 gives l; for example 33 gives s, 34 gives m and 67 gives l.
		if(AppConfig.fontSize <= 33){
			fontSize_str = "s";
		}else if(33 < AppConfig.fontSize && AppConfig.fontSize <= 66){
			fontSize_str = "m";
		}else{
			fontSize_str = "l";
		}
		return fontSize_str;
	}
}
