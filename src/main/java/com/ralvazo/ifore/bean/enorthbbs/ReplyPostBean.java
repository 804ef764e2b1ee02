/*
 * Reply submission response; no getter here exposes its nested pid and check, and getData returns
 * null.
 */
package com.ralvazo.ifore.bean.enorthbbs;

import java.util.List;

public class ReplyPostBean extends BaseBean {

	class Data {
		String pid;
		String check;
	}

	class Result extends BaseResult {
		private Data data;

		@Override
		public List getData() {
			return null;
		}

	}

	private Result result;

	@Override
	public BaseResult getResult() {
		return result;
	}

	/**
	 * Fixed member page link, the same as in PublishResultBean.
	 */
	public String getActiveUrl() {
		return "http://bbs.portal.example/member.php";
	}
}
