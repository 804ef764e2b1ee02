/*
 * Adds a public message string to the inherited numeric result code.
 */
package com.ralvazo.ifore.bean.cmsrecord;

public class ErrorBean extends BaseBean {

	public String resultMsg;
}
