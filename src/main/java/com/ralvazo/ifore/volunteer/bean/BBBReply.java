/*
 * Holds one reply: its text, author name and id, creation time and an images string, all read
 * through getters. Equality is decided by replyId.
 */
package com.ralvazo.ifore.volunteer.bean;

public class BBBReply {

	long replyId;
	String content;
	String initUserName;
	long initUserId;
	long initDate;
	String images;

	/**
	 * Leaves replyId unset, so a reply built here has replyId 0.
	 */
	public BBBReply(String content, String initUserName, long initUserId,
			long initDate, String images) {
		super();
		this.content = content;
		this.initUserName = initUserName;
		this.initUserId = initUserId;
		this.initDate = initDate;
		this.images = images;
	}

	public long getReplyId() {
		return replyId;
	}

	public long getInitUserId() {
		return initUserId;
	}

	public String getContent() {
		return content;
	}

	public String getInitUserName() {
		return initUserName;
	}

	public long getInitDate() {
		return initDate;
	}

	public String getImages() {
		return images;
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		} else if (o == null) {
			return false;
		} else if (o.hashCode() != this.hashCode()) {
			return false;
		} else if (!(o instanceof BBBReply)) {
			return false;
		} else {
			BBBReply tmp = (BBBReply) o;
			// Only replyId is compared; content, author and date are ignored.
			if (tmp.getReplyId() != this.getReplyId()) {
				return false;
			}
		}
		return true;
	}
}
