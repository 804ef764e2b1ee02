/*
 * Summary of a forum topic: id, title, author, date, images, category, content and reply count,
 * plus a reply flag stored as an int.
 */
package com.ralvazo.ifore.volunteer.bean;

public class TopicListItem {

	/**
	 * The two values hasReply is stored as; setHasReply writes only these.
	 */
	public static final int NO_BEST = 0;
	public static final int HAS_BEST = 1;
	
	String topicId;
	String title;
	String initUserName;
	long initDate;
	String images;
	String categoryName;
	String content;
	/**
	 * Kept as an int flag, not a boolean; hasReply() reads it and setHasReply writes it.
	 */
	int hasReply;
	long initUserId;
	int replyCount;
	
	public String getTopicId() {
		return topicId;
	}

	public String getTitle() {
		return title;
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

	public String getCategoryName() {
		return categoryName;
	}

	public String getContent() {
		return content;
	}

	public boolean hasReply() {
		// True only for exactly HAS_BEST (1); 0 or any other stored value gives false.
		return hasReply == HAS_BEST;
	}

	public long getInitUserId() {
		return initUserId;
	}

	public void setHasReply(boolean hasBest) {
		// Maps true to 1 and false to 0, so a later hasReply() returns the same boolean.
		this.hasReply = hasBest ? HAS_BEST : NO_BEST;
	}
	
	public int getReplyCount(){
		return replyCount;
	}
}
