/*
 * Carries an app id, a list of NewsnodesBean entries, and user, device, version and token strings
 * as public fields, each with a plain getter and setter that neither checks nor copies the value.
 */
package com.ralvazo.ifore.bean;

import java.util.List;

/**
 * 点赞接口的请求body
 */
public class DianzanRequestBean {

	public int appid;
	/**
	 * The setter stores the caller's list reference as is, so later changes to that list show up
	 * in this body; the field stays null until set.
	 */
	public List<NewsnodesBean> newsnodes;
	public String uid;
	public String devid;
	public String appver;
	public String token;

	public int getAppid() {
		return appid;
	}

	public void setAppid(int appid) {
		this.appid = appid;
	}

	public List<NewsnodesBean> getNewsnodes() {
		return newsnodes;
	}

	public void setNewsnodes(List<NewsnodesBean> newsnodes) {
		this.newsnodes = newsnodes;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getDevid() {
		return devid;
	}

	public void setDevid(String devid) {
		this.devid = devid;
	}

	public String getAppver() {
		return appver;
	}

	public void setAppver(String appver) {
		this.appver = appver;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
	
}
