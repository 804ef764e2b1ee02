/*
 * Response after publishing a thread; reads the check flag and thread id from a nested data item,
 * falling back to empty strings.
 */
package com.ralvazo.ifore.bean.enorthbbs;

import java.util.List;

public class PublishResultBean extends BaseBean {

	class ResultItem {

		private String check;
		private String tid;
	}

	class Result extends BaseResult {
		private ResultItem data;

		@Override
		public List getData() {
			return null;
		}

	}

	private Result result;

	@Override
	public Result getResult() {
		return result;
	}

	public String needCheck() {
		ResultItem item = getResult() == null ? null : getResult().data;
		// Empty string when result or data is missing; null if the item exists without check.
		return item == null ? "" : item.check;
	}

	public String getID() {
		ResultItem item = getResult() == null ? null : getResult().data;
		return item == null ? "" : item.tid;
	}

	/**
	 * Returns a fixed member page link whatever the response holds.
	 */
	public String getActiveUrl() {
		return "http://bbs.portal.example/member.php";
	}
}
