/*
 * A message summary: id, content, modification time and a replied flag that is turned into a
 * boolean.
 */
package com.ralvazo.ifore.volunteer.bean;

public class VolMessage {
	// "msgId":444229,
	// "replied":0,
	// "content":"测试消息",
	// "modDate":"1415792453000"

	static final int REPLIED_NO = 0; // 未回复
	static final int REPLIED_YES = 1; // 已回复

	long msgId;
	/**
	 * Holds REPLIED_NO or REPLIED_YES as an int.
	 */
	int replied;
	String content;
	long modDate;

	public long getMsgId() {
		return msgId;
	}

	public String getContent() {
		return content;
	}

	public long getModDate() {
		return modDate;
	}

	public boolean getReplied() {
		// True only when replied equals 1; 0 or any other value reads as not replied.
		return replied == REPLIED_YES;
	}

}
