/*
 * Maps a small response of an int count and an int error code; both stay 0 until set.
 */
package com.ralvazo.ifore.bean;

public class DingCaiBean {
	
	/**{"count":2,"error_code":0}*/
	public int count;
	public int error_code;
	
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getError_code() {
		return error_code;
	}
	public void setError_code(int error_code) {
		this.error_code = error_code;
	}

}
