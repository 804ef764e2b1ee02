/*
 * Shared constants for the BBS requests: action paths that RalvazoBBSRequest.getUrl appends to the
 * configured host, and parameter names used both in request maps and in the checksum key lists.
 */
package com.ralvazo.ifore.net.enorthbbs;

import com.ralvazo.ifore.net.ParamKeys;

public interface RalvazoBBSKeys extends ParamKeys{

	//URL ActionPath
	String URL_RALVAZO_REGIST_AND_BIND_IFORE_STEP1 = "qyjk/user/userAction!registBBSStep1.do";
	String URL_RALVAZO_REGIST_AND_BIND_IFORE_STEP2 = "qyjk/user/userAction!registBBSStep2.do";
	/**
	 * Paths have no leading slash and are concatenated directly to the host, so the host value has
	 * to supply the separator.
	 */
	String URL_RALVAZO_BBS_LOGIN = "qyjk/user/userAction!login.do";
	String URL_RALVAZO_CHECK_USER_BIND = "qyjk/user/userAction!checkUserBind.do";
	String URL_RALVAZO_CHECK_USER_EMAIL = "qyjk/user/userAction!checkEmail.do";
	String URL_RALVAZO_CHECK_USER_NAME = "qyjk/user/userAction!checkUserName.do";
	String URL_RALVAZO_CHECK_USER_MOBILE = "qyjk/user/userAction!checkUserMobile.do";
	String URL_RALVAZO_PLATE_LIST = "qyjk/plate/plateAction!getPlateList.do";
	String URL_RALVAZO_VIEW_PLATE = "qyjk/plate/plateAction!getPlateById.do";
	String URL_RALVAZO_PUBLISH_BULLETIN = "qyjk/inviation/inviationAction!sendInviationData.do";
	String URL_RALVAZO_VIEW_BULLETIN = "qyjk/inviation/inviationAction!getInviationDetailById.do";
	String URL_RALVAZO_REPLY_POST = "qyjk/inviation/inviationAction!replyPost.do";
	
	//KEY
	String KEY_RALVAZO_UNAME = "ralvazoUname";
	
	String KEY_RALVAZO_UID = "ralvazoUid";
	
	String KEY_EMAIL = "email";
	
	String KEY_REPASSWORD = "repassword";
	
	String KEY_PASSWORD = "password";

	/** 短信验证码. */
	String KEY_SMS_CODE = "code";

	/**
	 * Also the field read from the reply's "result" object to refresh the session in
	 * RalvazoBBSRequest.handleRespose.
	 */
	String KEY_SESSION_ID = "ralvazoSessionId";

	/**
	 * getParams adds this after all other parameters, and only when a checksum was produced.
	 */
	String KEY_CHECK_SUM = "check_sum";

	/**
	 * getParams sets this to "android" for every request before subclass parameters are added.
	 */
	String KEY_DEVICE = "device";

	String KEY_IFORE_UID = "userId";

	String KEY_MOBILE = "mobile";
	/** 发帖的版块id. */
	String KEY_PLATEID = "plateId";
	/** 用于发帖的标题. */
	String KEY_TITLE = "title";
	/** 用于发帖的内容. */
	String KEY_CONTENT = "content";

	String KEY_RECORDSIZE = "recordSize";

	String KEY_INVIATIONID = "inviationId";

	/** 页数. */
	String KEY_PAGE = "page";
}
