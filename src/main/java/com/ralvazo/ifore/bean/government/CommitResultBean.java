/*
 * Submission response whose data is a list of entries, each with a code and a question id.
 */
package com.ralvazo.ifore.bean.government;

import java.util.List;

public class CommitResultBean extends BaseBean {
	/**
	 * Returned directly by getData, so it is null when absent.
	 */
	List<CommitResult> data;

	public static class CommitResult {
		private String code;
		private String questionId;

		public String getCode() {
			return code;
		}

		public String getQuestionId() {
			return questionId;
		}
	}

	public List<CommitResult> getData() {
		return data;
	}
}
