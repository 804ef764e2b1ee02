/*
 * Same shape as the error response: result code plus message string.
 */
package com.ralvazo.ifore.bean.cmsrecord;

public class MessageBean extends BaseBean {

	public String resultMsg;
}
