/*
 * Keeps one user's record of actions: five long time values for login, read, comment, share and
 * ad, plus four int counters for login, read, comment and share.
 */
package com.ralvazo.ifore.bean;

/**
 *记录的积分bean
 */
public class ScoreBean {
	/**
	 * Links the record to one user; it is null until set, and nothing here checks it.
	 */
	public String uid;
	/**
	 * The time values are longs, which is wide enough for millisecond epoch times; timeAd has no
	 * matching count field.
	 */
	public long timeLogin;
	public long timeRead;
	public long timeComment;
	public long timeShare;
	public long timeAd;

	/**
	 * Every counter starts at 0, and nothing in this class bounds them, resets them or ties them
	 * to the time fields, so any such rule belongs to the code that sets them.
	 */
	public int countLogin;
	public int countRead;
	public int countComment;
	public int countShare;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public long getTimeLogin() {
		return timeLogin;
	}

	public void setTimeLogin(long timeLogin) {
		this.timeLogin = timeLogin;
	}

	public long getTimeRead() {
		return timeRead;
	}

	public void setTimeRead(long timeRead) {
		this.timeRead = timeRead;
	}

	public long getTimeComment() {
		return timeComment;
	}

	public void setTimeComment(long timeComment) {
		this.timeComment = timeComment;
	}

	public long getTimeShare() {
		return timeShare;
	}

	public void setTimeShare(long timeShare) {
		this.timeShare = timeShare;
	}

	public long getTimeAd() {
		return timeAd;
	}

	public void setTimeAd(long timeAd) {
		this.timeAd = timeAd;
	}

	public int getCountLogin() {
		return countLogin;
	}

	public void setCountLogin(int countLogin) {
		this.countLogin = countLogin;
	}

	public int getCountRead() {
		return countRead;
	}

	public void setCountRead(int countRead) {
		this.countRead = countRead;
	}

	public int getCountComment() {
		return countComment;
	}

	public void setCountComment(int countComment) {
		this.countComment = countComment;
	}

	public int getCountShare() {
		return countShare;
	}

	public void setCountShare(int countShare) {
		this.countShare = countShare;
	}

}
