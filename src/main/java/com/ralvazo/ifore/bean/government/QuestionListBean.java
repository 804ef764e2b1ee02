/*
 * Response carrying a list of questions, each with title, link, timestamp, check date, id, state,
 * content and a name.
 */
package com.ralvazo.ifore.bean.government;

import java.util.List;

public class QuestionListBean  extends BaseBean {
	public static class QuestionBean {
		String title;
		String url;
		/**
		 * Kept as a long number, while checkDate stays a string.
		 */
		long timestamp;
		String checkDate;
		String questionId;
		String state;
		String content;
		String truename;
		public String getTitle() {
			return title;
		}
		public String getCheckDate() {
			return checkDate;
		}
		public String getQuestionId() {
			return questionId;
		}
		public String getTruename() {
			return truename;
		}
		public String getState() {
			return state;
		}
		public String getUrl() {
			return url;
		}
		public long getTimestamp() {
			return timestamp;
		}
		public String getContent() {
			return content;
		}
		
	}

	/**
	 * getQuestionBeanList returns this list directly, so it is null when absent.
	 */
	private List<QuestionBean> data;

	public List<QuestionBean> getQuestionBeanList() {
		return data;
	}
}
