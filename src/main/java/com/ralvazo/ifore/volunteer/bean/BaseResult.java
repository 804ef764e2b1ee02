/*
 * Common part of every result object: a seed and a session id, plus a payload whose type T each
 * subclass fixes through getData.
 */
package com.ralvazo.ifore.volunteer.bean;

/**
 * 服务器返回结果的统一格式
 */
public abstract class BaseResult<T> {
	protected String seed;
	protected String ralvazoSessionId;

	public String getSeed() {
		return seed;
	}

	public String getRalvazoSessionId() {
		return ralvazoSessionId;
	}

	public abstract T getData();

}
