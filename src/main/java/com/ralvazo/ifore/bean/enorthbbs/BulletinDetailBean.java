/*
 * Response holding a thread's replies; getReplyList returns null when no result is present, unlike
 * the list beans.
 */
package com.ralvazo.ifore.bean.enorthbbs;

import java.util.List;

public class BulletinDetailBean extends BaseBean {

	/**
	 * Raw BaseResult, so getData hands back an untyped List.
	 */
	class Result extends BaseResult {
		private List<Reply> data;

		@Override
		public List getData() {
			return data;
		}

	}

	private Result result;

	public List<Reply> getReplyList() {
		return result == null ? null : result.data;
	}

	@Override
	public BaseResult getResult() {
		return result;
	}

}
