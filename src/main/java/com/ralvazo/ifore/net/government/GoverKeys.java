/*
 * Holds the service paths and request parameter names shared by the government requests, which use
 * them as GoverKeys constants.
 */
package com.ralvazo.ifore.net.government;

import com.ralvazo.ifore.net.ParamKeys;

public interface GoverKeys extends ParamKeys {
	String URL_governmentQuestion = "question/httpservice.do";
	String URL_GET_GMT_VERIFY="imgcode";

	String KEY_CONTENT = "content";
	String KEY_TITLE = "title";
	String KEY_DEPT_ID = "deptId";
	String KEY_TELEPHONE = "tel";
	String KEY_TRUENAME = "truename";
	String KEY_EMAIL = "email";
	String KEY_IMGCODE_VALUE = "imgcodevalue";
	/**
	 * KEY_IMGCODE_VALUE and KEY_IMGCODEVALUE hold the same name, so either one sets the same
	 * parameter. KEY_DEPT_ID and KEY_DEPTID are alike in the same way.
	 */
	String KEY_IMGCODEVALUE = "imgcodevalue";
	String KEY_DEPTID = "deptId";
	String KEY_QUESTION_TYPE = "qtype";
	String KEY_ACTION = "action";

	String KEY_STATE = "state";
	String KEY_CURPAGE = "curpage";
	String KEY_ROWS = "rows";
	String KEY_CODE = "code";
	String KEY_SEARCH_QUESTION_CODE = "search_question_code";
	
	String KEY_IS_OPEN = "open";




}
