/*
 * Extends a topic list item with a single attached reply, which can be replaced through setReply.
 */
package com.ralvazo.ifore.volunteer.bean;

public class TopicDetail extends TopicListItem {

	BBBReply reply;

	public BBBReply getReply() {
		return reply;
	}

	public void setReply(BBBReply reply) {
		this.reply = reply;
	}
}
