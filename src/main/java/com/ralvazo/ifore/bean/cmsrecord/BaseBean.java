/*
 * Base response holding only a public numeric result code.
 */
package com.ralvazo.ifore.bean.cmsrecord;

public class BaseBean {
	
	public int resultCode;
}
