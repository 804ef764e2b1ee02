/*
 * Holds a function name, a category id and an int subscription value as public fields, which
 * callers can read directly or through the matching getters and setters.
 */
package com.ralvazo.ifore.bean;

/**
 * 订阅--添加和取消json body
 */
public class AddSubBean {
	public  String functionName;
	public  String categoryid;
	public  int    subscription;
	

	public String getFunctionName() {
		return functionName;
	}

	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}

	public String getCategoryid() {
		return categoryid;
	}

	public void setCategoryid(String categoryid) {
		this.categoryid = categoryid;
	}

	public int getSubscription() {
		return subscription;
	}

	public void setSubscription(int subscription) {
		this.subscription = subscription;
	}
}
