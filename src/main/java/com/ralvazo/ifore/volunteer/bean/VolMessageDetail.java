/*
 * Detail of a single message, pairing the message with an optional reply. Both are non-static
 * inner classes, so their instances exist only inside an enclosing VolMessageDetail.
 */
package com.ralvazo.ifore.volunteer.bean;

public class VolMessageDetail {
	// "msg":{
	// "msgId":445202,
	// "content":"信息内容",
	// "sendDate":1415850275000
	// },
	// "reply":null

	MessageVo msg;
	/**
	 * May be null when the message has no reply, as the sample above shows, so callers must check
	 * it before reading.
	 */
	ReplyVo reply;

	/**
	 * Named getMessage although the field is msg.
	 */
	public MessageVo getMessage() {
		return msg;
	}

	public ReplyVo getReply() {
		return reply;
	}

	/**
	 * Reply side: which message it answers, who replied, when, and the text.
	 */
	public class ReplyVo {
		long msgId;
		String replier;
		long replyDate;
		String content;

		public long getMsgId() {
			return msgId;
		}

		public String getReplier() {
			return replier;
		}

		public long getReplyDate() {
			return replyDate;
		}

		public String getContent() {
			return content;
		}
	}

	/**
	 * Original message with sender, receiver, text and send time as a long value.
	 */
	public class MessageVo {
		long msgId;
		String sender;
		String receiver;
		String content;
		long sendDate;

		public long getMsgId() {
			return msgId;
		}

		public String getSender() {
			return sender;
		}

		public String getContent() {
			return content;
		}

		public String getReceiver() {
			return receiver;
		}

		public long getSendDate() {
			return sendDate;
		}

	}
}
