/*
 * Shared constants for the volunteer feature: fixed identifier values, distance limits, gender
 * codes, a default map position and the relative action names of server endpoints. Only the
 * default LatLng is an object. It is built once, when the class is initialised.
 */
package com.ralvazo.ifore.volunteer;

import com.amap.api.maps.model.LatLng;

/**
 * 志愿者相关的常量类
 */
public class Consts {
	/**
	 * The receiver and department constants hold the same long value. The lowercase l suffix is
	 * required because the literal is larger than int range.
	 */
	public static final long RECEIVER_TIANJIN_HEPING = 1001000000000000l;
	public static final long DEPT_TIANJIN_HEPING = 1001000000000000l;
	public static final int DISTANCE_DEFAULT = 1000;
	
	public static final int LIMIT_HELP_OTHER_CONTACT = 20;//收藏后联系联系人的次数
	/**
	 * 500米
	 */
	public static final int DISTANCE_CLICK_BTN = 500;
	
	/**
	 * Gender codes. 0 means no restriction, and 1 and 2 each select one gender.
	 */
	public static final int GENDER_NO_LIMIT = 0;
	public static final int GENDER_MALE = 1;
	public static final int GENDER_FEMALE = 2;
	
	/**
	 * AMap's LatLng takes latitude first, then longitude. The trailing comment repeats the same
	 * pair.
	 */
	public static final LatLng LOCATION_DEFAULT = new LatLng(39.1171057412, 117.2147627155);//39.1171057412,117.2147627155
	
	/** 获取用户是否是志愿者
	 * 
	 */
	public static final String URL_IS_VOLUNTEER = "isVolunteer.action";
	/** 获取我的需求列表 */
	public static final String URL_ASSIGN_ME_LIST = "demandToMe.action";
	/** 志愿者接单 */
	public static final String URL_ACCPET_ORDER = "receiveDemand.action";
	/**  志愿者抢单 */
	public static final String URL_ROB_ORDER = "orderDemand.action";
	/** 志愿者个人需求详情 */
	public static final String URL_VOL_REQ_DETAIL = "demandDetail.action";
	/** 查询分类 */
	public static final String URL_CATEGORY_LIST = "Category!categoryList.action";
	/** 统一添加话题 */
	public static final String URL_ADD_TOPIC = "Topic!addTopic.action";
	/** 话题详情 */
	public static final String URL_TOPIC_DETAIL = "Topic!topicDetail.action";
	/** 话题列表 */
	public static final String URL_TOPIC_LIST = "Topic!topicList.action";
	/** 普通登录后用户信息
	 * 根据用户id请求登录人相关信息
	 */
	public static final String URL_LOGIN_USER_INFO = "loginUserInfo.action";
	/** 发布志愿者需求
	 * 
	 */
	public static final String URL_VOL_PUBLISH_DEMAND = "publishDemand.action";
	/** 实名校验
	 * 
	 */
	public static final String URL_CHECK_REALNAME = "realNameCheck.action";
	
	/**
	 * Like every URL_ constant here, this is a relative action name with no scheme or host, so it
	 * has to be joined to a base address before a request can be sent. Some names carry a '!'
	 * segment, such as Reply!addReply.action, and it stays part of the string.
	 */
	public static final String URL_VIEW_DEPTS = "depts.action";
	/**
	 * 发表回复
	 */
	public static final String URL_ADD_REPLY = "Reply!addReply.action";
	/** 获取回复列表 */
	public static final String URL_REPLY_LIST = "Reply!replyList.action";
	/** 消息列表 */
	public static final String URL_LIST_MESSAGE = "messageList.action";
	/** 消息留言 */
	public static final String URL_LEAVE_MESSAGE = "liveMessage.action";
	/** 消息明细 */
	public static final String URL_VIEW_MESSAGE = "messageDetail.action";
	/** 最佳回复 */
	public static final String URL_BEST_RELPY = "Reply!bestReply.action";
	/** 获取需求列表 */
	public static final String URL_LIST_REQ = "demandList.action";
	/** 地图需求列表 */
	public static final String URL_VIEW_MAP = "serviceMap.action";
}
