/*
 * Constants shared by the user-system requests: endpoint names placed after API_PATH, parameter
 * names, the keys under which the check values travel, and the salt added to each token.
 * UserSystemRequest implements this interface, so its subclasses use the constants unqualified. It
 * extends ParamKeys for more general keys.
 */
package com.ralvazo.ifore.net.user;

import com.ralvazo.ifore.net.ParamKeys;

public interface UserSystemKeys extends ParamKeys {
	/**
	 * These two parameter names carry the check values that UserSystemRequest saves from replies
	 * and sends back on later requests.
	 */
	public static final String SN_CHECK_LOGIN = "sn_check_login";
	public static final String SN_CHECK_PREVIOUS = "sn_check_previous";
	/**
	 * The JSON field read from every raw response and passed to updateSession.
	 */
	public static final String RALVAZO_SESSION_ID = "ralvazoSessionId";
	public static final String DEVICE_ID = "deviceId";

	/**
	 * Appended after the listed values before hashing, both in addToken and in
	 * UploadHeadImgRequest, so changing it changes every token.
	 */
	public static final String CHECK_TOKEN_STR = "YOUR_TOKEN_SALT";

	/**
	 * getUrl puts this between the host and the endpoint name, giving host + qian_yan/api/ +
	 * findUser for a username login.
	 */
	public static final String API_PATH = "qian_yan/api/";

	public static final String URL_NEW_CHECKSMSCODE = "smsCodeOk";
	public static final String URL_NEW_SENDSMSCODE = "sendSmsCode";

	public static final String URL_ThirdLogin = "createUser";
	public static final String URL_NEW_MOBILEEXIST = "mobileExist";
	public static final String URL_NEW_GET_USERINFO = "getUserInfo";
	public static final String URL_NEW_REQUEST_SET_USER_INFO = "saveUserInfo";

	public static final String URL_UserImage = "editHeadimg";
	public static final String URL_UserNickname = "editTruename";
	public static final String URL_SettingPassword = "editPwd";
	public static final String URL_FindBackPwd = "resetPwd";
	public static final String URL_MODIFY_GENDER = "modifyGender";
	public static final String URL_MODIFY_BIRTHDAY = "modifyBirthday";

	public static final String URL_NEW_REQUEST_LOGIN = "findUser";

	public static final String URL_BIND_MOBILE = "bindMobile";
	public static final String URL_BIND_QY_USER = "volunteerBindQyUser";
	/**
	 * Ends in a slash because ScoreRequest appends the task name, as in task/signin.
	 */
	public static final String URL_SCORE_TASK = "task/";
	public static final String URL_SCORE_MARKET = "showUserHomePage";
	public static final String URL_MY_ORDER = "myOrder";

	/**
	 * 扫码相关请求
	 */
	public static final String URL_CHECK_BARCODE = "qr/scan";
	public static final String URL_GET_INVITATION_BARCODE_STRING = "qr/generator/invitation";
	public static final String URL_GET_SGIN_INFO = "getSignInfo";

	public static final String BARCODE = "qrcode";
	public static final String INVITE = "invitecode";

	public static final String USER_VOLUNTEER_UNAME = "volunteerUname";
	public static final String USER_TRUENAME = "truename";
	/**
	 * Used both as a parameter name and as a token key by several requests.
	 */
	public static final String USER_ID = "userid";
	public static final String USER_GENDER = "gender";
	public static final String USER_BIRTHDAY = "birthday";

	public static final String MOBILE = "mobile";
	public static final String SMSCODE = "smscode";
	public static final String USER_NAME = "username";
	public static final String PASSWORD = "password";

	public static final String OLD_PASSWORD = "oldpassword";

	public static final String NEW_PASSWORD = "newpassword";
	public static final String EXTRA_JSON = "extra_jsonstr";
	public static final String TYPE = "type";

	public static final String VOLUNTEER_USER = "volunteerUser";
	public static final String VOLUNTEER_PWD = "volunteerPwd";

}
