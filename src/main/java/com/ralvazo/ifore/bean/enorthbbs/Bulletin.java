/*
 * One thread entry in a board list, mapping raw fields such as subject, author and dateline to
 * display getters.
 */
package com.ralvazo.ifore.bean.enorthbbs;

import com.ralvazo.ifore.utils.CommonUtils;

public class Bulletin {

	private String author;
	private String authorid;
	private String subject;
	private long dateline;
	private String tid;
	private int replies;
	private String avatar;
	private String fid;

	private int views;
	private long lastpost;
	private int attachment;

	public String getTid() {
		return tid;
	}

	public String getTitle() {
		return subject;
	}

	public long getTime() {
		return dateline;
	}

	/**
	 * dateline is multiplied by 1000 as a long, e.g. 1500 becomes 1500000, before
	 * CommonUtils.transformDate formats it.
	 */
	public String getDate() {
		return CommonUtils.transformDate(getTime() * 1000);
	}

	public String getUserIcon() {
		return avatar;
	}

	public String getUserName() {
		return author;
	}

	public String getUserId() {
		return authorid;
	}

	/**
	 * Returns the same tid as getTid.
	 */
	public String getInviationId() {
		return tid;
	}

}
