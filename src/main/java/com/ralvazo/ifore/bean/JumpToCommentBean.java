/*
 * Pairs a function name with a news id as two public strings; both stay null until their setters
 * or fields are assigned.
 */
package com.ralvazo.ifore.bean;

public class JumpToCommentBean {

	public String functionName;
	public String newsid;
	
	public String getFunctionName() {
		return functionName;
	}
	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}
	public String getNewsid() {
		return newsid;
	}
	public void setNewsid(String newsid) {
		this.newsid = newsid;
	}
}
