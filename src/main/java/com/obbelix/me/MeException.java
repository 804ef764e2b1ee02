/*
 * Carries a numeric code and a message for a failed operation. Shared constants cover local,
 * connection and missing-credential errors, and the JSON constructor reads a server error body.
 */
package com.obbelix.me;

import com.alibaba.fastjson.JSONObject;

public class MeException {
	
	public static final MeException LOCAL_INVALID_ERR = new MeException(-1, "Local unknow error.");
	public static final MeException INTERNAL_SERVER_ERR = new MeException(1, "Internal server error. No information available.");
	public static final MeException CONNECTION_SERVER_ERR = new MeException(100, "The connection to the MeCloud servers failed.");
	public static final MeException USERNAME_MISSING_ERR = new MeException(200, "Username is missing or empty");
	public static final MeException PASSWORD_MISSING_ERR = new MeException(201, "Password is missing or empty.");

	/**
	 * Starts at -1, the same code as LOCAL_INVALID_ERR, but both constructors overwrite it.
	 */
	protected int code = -1;
	
	protected String msg;
	
	public MeException(int code, String msg){
		this.code = code;
		this.msg = msg;
	}
	
	/**
	 * Used by MeObject and MeQuery to wrap a server error object; the code is read from errCode
	 * and the message from errMsg.
	 */
	public MeException(JSONObject err){
		this.code = err.getInteger("errCode");
		this.msg = err.getString("errMsg");
	}
	
	public int getCode(){
		return this.code;
	}
	
	public String getMsg(){
		return this.msg;
	}
	
}
