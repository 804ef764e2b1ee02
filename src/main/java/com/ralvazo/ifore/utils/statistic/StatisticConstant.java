/*
 * Collects the fixed string identifiers used for analytics: event IDs in the first block and field
 * IDs in the second. The class holds only constants and no logic, so the string values are what
 * actually gets recorded. Renaming a Java constant changes nothing outside the code, but editing a
 * value changes the identifier that any caller reports.
 */
package com.ralvazo.ifore.utils.statistic;

/**
 * 统计常量定义类
 */
public class StatisticConstant {

	/* 事件 ID */
	// 频道列表进入
	public static final String EVENT_ID_CHANNEL_LIST_ENTER = "channelListEnter";
	// 新闻内容阅读
	public static final String EVENT_ID_NEWS_DETAIL_READ = "newsDetailRead";
	// 评论统计
	public static final String EVENT_ID_COMMENT_ACTION = "commentAction";
	// 服务页进入标签点击
	public static final String EVENT_ID_SERVICE_ENTER = "serviceEnter";
	// 视频播放
	public static final String EVENT_ID_VEDIO_PLAY = "vedioPlay";
	//跳转到原文
	public static final String EVENT_ID_JUMP_TO_NEWS = "jumpToNews";
	
	//订阅
	public static final String EVENT_ID_FOLLOW_CLICK = "followClick";
	
	//自媒体阅读量
	public static final String EVENT_ID_WE_MEDIA_READ = "weMediaRead";
	//自媒体评论数
	public static final String EVENT_ID_WE_MEDIA_COMMENT_CLICK = "weMediaCommentClick";
	//登录方式统计
	public static final String EVENT_ID_NORMAL_LOGIN = "normalLoginIn";
	/**
	 * Generic third-party login event. The three constants after it append a provider suffix to
	 * the same stem.
	 */
	public static final String EVENT_ID_THIRD_PARTY_LOGIN = "thirdPartyLoginIn";
	public static final String EVENT_ID_THIRD_PARTY_LOGIN_QQ = "thirdPartyLoginInQQ";
	public static final String EVENT_ID_THIRD_PARTY_LOGIN_WEIXIN = "thirdPartyLoginInWeixin";
	public static final String EVENT_ID_THIRD_PARTY_LOGIN_SINA = "thirdPartyLoginInSina";
	/**
	 * Registration success. The related field constant is FILED_ID_USER_REGIST.
	 */
	public static final String EVENT_ID_NEW_REGIST_SUCCESS = "newRegistSuccess";
	/**
	 * Holds the same string as FILED_ID_LOGOUT, so the two values can only be told apart by
	 * whether they are sent as an event ID or a field ID.
	 */
	public static final String EVENT_ID_LOGOUT = "loginOut";
	//二维码分享统计
	public static final String EVENT_ID_SHARE_INVITE_CODE = "shareInviteCode";
	/**
	 * This value differs from FILED_ID_SIDNAVIGATION in both case and spelling, so the two strings
	 * are not interchangeable.
	 */
	public static final String EVENT_ID_SIDE_NAVIGATION_ENTER = "sideNavigationEnter";
	//我要投稿
	public static final String EVENT_ID_SUBSCRIBE_CLICK = "subscribeClick";
	//首页主体点击统计
	//首页-我的订阅
	public static final String EVENT_ID_TOP_BAR_SUBSCRIBE_CLICK = "topBarSubscribeClick";
	//首页-关注
	public static final String EVENT_ID_TOP_BAR_FOLLOW_CLICK = "topBarFollowClick";
	//首页-返回首页
	public static final String EVENT_ID_TOP_BAR_HOME_CLICK = "topBarHomeClick";
	//服务页天气跳转
	public static final String EVENT_ID_SERVICE_DETAIL_WEATHER = "serviceDetailWeatherEnter";
	//服务-志愿者进入
	public static final String EVENT_ID_SERVICE_DETAIL_VOLUNTER_ENTER = "serviceDetailVolunterEnter";
	//搜索点击
	public static final String EVENT_ID_SEARCH_NEWS_CLICK = "searchNewsClick";
	//发表展示统计
	public static final String EVENT_ID_SHOW_SUBSCRIBE = "showSubscribe";
	/**
	 * Display events for the dish and create entries, next to EVENT_ID_SHOW_SUBSCRIBE above.
	 */
	public static final String EVENT_ID_SHOW_DISH = "showDish";
	public static final String EVENT_ID_SHOW_CREATE = "showCreate";
	/**
	 * Generic service detail entry. It is separate from the weather and volunteer entries above,
	 * which have their own event IDs.
	 */
	public static final String EVENT_ID_SERVICE_DETAIL_ENTER = "serviceDetailEnter";
	/*----积分商城----*/
	public static final String EVENT_ID_INTEGRAL_CONVERT_ENTER = "integralConvertEnter";
	/**
	 * Article sharing, which is a different identifier from the invite-code sharing event
	 * EVENT_ID_SHARE_INVITE_CODE.
	 */
	public static final String EVENT_ID_SHARE_ARTICLE = "shareArticle";

    /* 字段 ID */
    // 频道类型（频道列表）
    public static final String FILED_ID_CATEGORY_LIST = "categoryList";
    /**
     * Field key for a news identifier.
     */
    public static final String FILED_ID_NEWS_ID = "newsId";   
    
    public static final String FILED_ID_WE_MEDIA_COMMENT = "weMediaComment";  
    /**
     * These values drop the trailing "In" of the matching event IDs, for example normalLogin
     * versus normalLoginIn, so the two sets must not be mixed.
     */
    public static final String FILED_ID_NORMAL_LOGIN = "normalLogin";  
    public static final String FILED_ID_THIRD_PARTY_LOGIN = "thirdPartyLogin";
    //积分商城
    public static final String FILED_ID_INTEGRAL_COVERT = "integralConvert";
    public static final String FILED_ID_USER_REGIST = "userRegist"; 
    public static final String FILED_ID_LOGOUT = "loginOut"; 
    
    public static final String FILED_ID_INVITE_CODE = "inviteCode"; 
    public static final String FILED_ID_SIDNAVIGATION = "sidnavigation";
    
    /**
     * Lower-case single-word values, unlike the camel-case event IDs above.
     */
    public static final String FILED_ID_HOME = "home";
    public static final String FILED_ID_FOLLOW = "follow";
    public static final String FILED_ID_SERVICE = "service";
    
    /**
     * These share their stems with EVENT_ID_SHOW_CREATE, EVENT_ID_SHOW_SUBSCRIBE and
     * EVENT_ID_SHOW_DISH. Note that creat keeps its shortened spelling.
     */
    public static final String FILED_ID_CREAT = "creat";
    public static final String FILED_ID_SUBSCRIBE = "subscribe";
    public static final String FILED_ID_DISH = "dish";
    public static final String FILED_ID_SEARCH = "search";
}
