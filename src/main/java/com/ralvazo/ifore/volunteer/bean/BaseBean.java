/*
 * Base for server responses that carry a status code and a message. Subclasses override getResult
 * to return their own result, and the session id and seed are read from that result.
 */
package com.ralvazo.ifore.volunteer.bean;

public class BaseBean {
	protected int code;
	protected String message;

	public BaseResult getResult() {
		// Returns null here, so a bare BaseBean reports a null session id and an empty seed.
		return null;
	}

	public String getRalvazoSessionId() {
		return getResult() == null ? null : getResult().getRalvazoSessionId();
	}

	public String getSeed() {
		// Falls back to "" rather than null when there is no result, unlike getRalvazoSessionId.
		return getResult() == null ? "" : getResult().getSeed();
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
	
}
