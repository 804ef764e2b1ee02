/*
 * Read-only notice record with an id, a title, a modification time and a channel name, each
 * reached through a getter and never set here.
 */
package com.ralvazo.ifore.volunteer.bean;

public class NoticesBean {
	/**
	 * Kept as a String, not a number.
	 */
	private String newsId;
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 时间
	 */
	private long modDate;
	/**
	 * 栏目名称
	 */
	private String channelName;
	
	public String getNewsId() {
		return newsId;
	}
	public String getTitle() {
		return title;
	}
	public long getModDate() {
		return modDate;
	}
	public String getChannelName() {
		return channelName;
	}

}
