/*
 * Shared result fields, seed and session id, with each subclass defining getData for its own data
 * type.
 */
package com.ralvazo.ifore.bean.enorthbbs;

public abstract class BaseResult<T> {
	protected String seed;
	protected String ralvazoSessionId;

	public abstract T getData();

	public String getSeed() {
		return seed;
	}

	public String getRalvazoSessionId() {
		return ralvazoSessionId;
	}
}
