/*
 * Carries an app id, a list of tag nodes, and user, device, version and token strings as a request
 * body; it has the same fields as DianzanRequestBean except for the list.
 */
package com.ralvazo.ifore.bean;

import java.util.List;

public class TagRequestBean {

	public int appid;
	/**
	 * tagnodes is a raw List, so elements of any type can be stored, and whoever reads them must
	 * cast each one.
	 */
	public List tagnodes;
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
	public List getTagnodes() {
		return tagnodes;
	}
	public void setTagnodes(List tagnodes) {
		this.tagnodes = tagnodes;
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
