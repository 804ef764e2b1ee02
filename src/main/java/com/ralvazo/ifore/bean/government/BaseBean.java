/*
 * Base response with an error message and error number, read through getters.
 */
package com.ralvazo.ifore.bean.government;

public class BaseBean {
	/**
	 * 错误信息
	 */
	String error_msg;
	int error_num;

	public String getError_msg() {
		return error_msg;
	}

	public int getError_num() {
		return error_num;
	}
	
}
