/*
 * Intent action strings used across the app, grouped into content or subscription changes and user
 * account events.
 */
package com.ralvazo.ifore.utils;

/**
 * Fields of an interface are implicitly public static final, so each entry is a compile-time
 * constant.
 */
public interface IforeIntentAction {
	
	/**classssification,tagcloud, focus image**/
	String SUBSCRIBE_CHANGE = "com.ralvazo.ifore.SUBSCRIBE_CHANGE";
	String CATEGORIES_ORDER_CHANGE = "com.ralvazo.ifore.CATEGORIES_ORDER_CHANGE";
	String PUSH_NOTIFICATOIN = "com.ralvazo.ifore.ACTOIN_PUSH_NOTIFCATION";
	String CLICK_TAG = "com.ralvazo.ifore.ACTION_CLICK_TAG";
	String ADDSUB_OK = "com.ralvazo.ifore.ACTION_ADDSUB_OK";
	String REMOVESUB_OK = "com.ralvazo.ifore.ACTION_REMOVESUB_OK";
	String REFRESH_SUBIMG = "com.ralvazo.ifore.ACTION_REFRESH_SUBIMG";
	String REMOVETAG_OK = "com.ralvazo.ifore.ACTION_REMOVETAG_OK";
	String TAG_CHANGE = "com.ralvazo.ifore.ACTION_TAG_CHANGE";
	String CHANGE_FONTSIZE = "com.ralvazo.ifore.ACTION_CHANGE_FONTSIZE";
	String UPDATE_CATEGORIES = "com.ralvazo.ifore.UPDATE_CATEGORIES";
	String AVATAR_UPDATE = "com.ralvazo.ifore.ACTION_AVATAR_UPDATE";
	
	/**user**/
	String LOGIN_OK = "com.ralvazo.ifore.ACTION_LOGIN_OK";
	String REGIST_OK = "com.ralvazo.ifore.ACTION_REGIST_OK";
	String LOGOUT_OK = "com.ralvazo.ifore.ACTION_LOGOUT_OK";
	String BIND_MOBILE = "com.ralvazo.ifore.ACTION_BIND_MOBILE";
	String GET_SCORE = "com.ralvazo.ifore.ACTION_GET_SCORE";
}
