/*
 * Helpers for the BBS feature. They derive login state from the current user's Ralvazo UID and
 * open the binding screen when needed. They also check post titles, post bodies and replies,
 * returning a localized error message or null when the text is valid.
 */
package com.ralvazo.ifore.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.RalvazoBBSBindActivity;
import com.ralvazo.ifore.bean.UserInfo;

import java.io.UnsupportedEncodingException;

public class RalvazoBBSUtils {
	
	public static void setAccount(String account){
		// Stored in shared preferences under KEY_ACCOUNT.
		SharedPreferenceUtil.saveString(KEY_ACCOUNT, account);
	}
	
	/**
	 * Logged into the BBS only when the current user has an Ralvazo UID above 0. No user counts as
	 * 0.
	 */
	public static boolean isLogin(){
		return getRalvazoUID() > 0;
	}
	
	/**
	 * When not logged into the BBS, the bind activity opens only if
	 * CommonUtils.checkLogin(context, false) returns true, and the method returns false either
	 * way.
	 */
	public static boolean checkLogin(Context context){
		boolean isLogin = isLogin();
		if(isLogin){
			return true;
		}else{
			if(CommonUtils.checkLogin(context, false)){
				context.startActivity(new Intent(context, RalvazoBBSBindActivity.class));
			}
			return false;
		}
	}
	/**
	 * Returns null when there is no user or the user id is "0", and otherwise returns the id as a
	 * string.
	 */
	public static String getUsrId(){
		String result;
		UserInfo user = CommonUtils.getUser();
		if(user == null || "0".equals(user.getUserId())){
			result = null;
		}else{
			result = String.valueOf(user.getUserId());
		}
		return result;
	}
	public static int getRalvazoUID(){
		UserInfo user = CommonUtils.getUser();
		return user==null?0:user.getRalvazoUid();
	}
	
	/**
	 * Null text counts as valid, and length is measured in UTF-8 bytes. For example, 25 CJK
	 * characters take 75 bytes and pass the title limit of 75, but 26 take 78 and fail.
	 */
	public static boolean checkTextLength(String text, int maxLength){
		boolean valid = true;
		if(text != null){
			try {
				valid = text.getBytes("utf-8").length <= maxLength;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				valid = text.length() <= (maxLength/2);
			}
		}
		return valid;
	}
	
	/**
	 * With a null context no check runs and null is returned. Empty text is checked before length.
	 */
	public static String checkPublishTitle(Context context, String text){
		String errorMessage = null;
		if(context != null){
			if(TextUtils.isEmpty(text)){
				errorMessage = context.getString(R.string.txt_ralvazo_bbs_publish_title_empty);
			}else if(!checkTextLength(text, LIMIT_PUBLISH_TITLE)){
				errorMessage = context.getString(R.string.txt_ralvazo_bbs_publish_title_long, LIMIT_PUBLISH_TITLE);
			}
		}
		return errorMessage;
	}
	public static String checkPublishContent(Context context, String text){
		String errorMessage = null;
		if(context != null){
			if(TextUtils.isEmpty(text)){
				errorMessage = context.getString(R.string.txt_ralvazo_bbs_publish_content_empty);
			}else if(!checkTextLength(text, LIMIT_PUBLISH_CONTENT)){
				errorMessage = context.getString(R.string.txt_ralvazo_bbs_publish_content_long, LIMIT_PUBLISH_CONTENT);
			}
		}
		return errorMessage;
	}
	/**
	 * Replies share the post content byte limit but use their own messages.
	 */
	public static String checkReplyContent(Context context, String text){
		String errorMessage = null;
		if(context != null){
			if(TextUtils.isEmpty(text)){
				errorMessage = context.getString(R.string.txt_ralvazo_bbs_reply_content_empty);
			}else if(!checkTextLength(text, LIMIT_PUBLISH_CONTENT)){
				errorMessage = context.getString(R.string.txt_ralvazo_bbs_reply_content_long, LIMIT_PUBLISH_CONTENT);
			}
		}
		return errorMessage;
	}
	public final static int PAGESIZE_PLATE = 15;
	public final static int PAGESIZE_BULLETIN = 10;

	/**
	 * Both limits count UTF-8 bytes, as checkTextLength measures them.
	 */
	final static int LIMIT_PUBLISH_TITLE = 75;//字母字符限制
	final static int LIMIT_PUBLISH_CONTENT = 18000;//字母字符限制
	final static String KEY_ACCOUNT = "enorthbbs_account";
}
