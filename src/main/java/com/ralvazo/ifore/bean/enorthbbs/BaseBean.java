/*
 * Base response with a code and message; subclasses override getResult to expose their own result
 * object, from which the session id is read.
 */
package com.ralvazo.ifore.bean.enorthbbs;

public class BaseBean {
	protected int code;
	protected String message;

	/**
	 * Returns null here, so getRalvazoSessionId yields null unless a subclass overrides this.
	 */
	public BaseResult getResult() {
		return null;
	}

	public String getRalvazoSessionId() {
		return getResult() == null ? null : getResult().getRalvazoSessionId();
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
