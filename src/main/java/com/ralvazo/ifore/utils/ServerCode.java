/*
 * Collects the integer status codes that the server returns in JSON responses, with 1 for success
 * and negative values for the failure kinds.
 */
package com.ralvazo.ifore.utils;

public class ServerCode {
	public static final int STATE_CODE_NORMAL = 1;			//返回的JSON报文处理成功

	public static final int STATE_CODE_ERROR = -500000;		//服务器出错

	public static final int STATE_CODE_LACK_PARAMS = -100000;	//服务器收到API时，发现缺少必要的参数
	public static final int STATE_CODE_USERNAME_UNEXIST = -100010;	//登录时，用户不存在
	/**
	 * Several constants share a value (-100010, -100020, -100030), so the number alone depends on
	 * which request produced it, and both constants of a pair cannot be case labels in one switch.
	 */
	public static final int STATE_CODE_NOT_EXIST_NEWS = -100010 ;	//点赞、取消点赞，没有该文章
	public static final int STATE_CODE_USERNAME_OR_PASSWORD_ERROR = -100020; //登录时，密码错误或账号不存在
	public static final int STATE_CODE_NICK_EXIST = -100110;//昵称已存在
	public static final int STATE_CODE_CANNOT_PASS_SAFE_CHECK = -100050; //点赞、取消点赞( 因点赞、取消点赞类型未通过安全检测)

	public static final int REQUEST_PHONE_NUMBER_IS_ALREADY_REGISTED = -100070;


	public static final int STATE_CODE_NOT_EXIST_TYPE = -100020; //点赞、取消点赞( 不存在此类型)
	public static final int STATE_CODE_INVITE_CODE_NOT_EXIST = -100030;		//邀请码不存在
	public static final int STATE_CODE_LABEL_TOO_LONG = -100030;	//标签太长
}
