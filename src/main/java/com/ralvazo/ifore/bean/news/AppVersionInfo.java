/*
 * Carries an app version string and its accompanying content text, exposed only through getters.
 */
package com.ralvazo.ifore.bean.news;

public class AppVersionInfo {

	String version;
	String content;
	public String getVersion() {
		return version;
	}
	public String getContent() {
		return content;
	}
}
