/*
 * Username check response whose result data is a list of strings; getResult narrows its return
 * type to that result class.
 */
package com.ralvazo.ifore.bean.enorthbbs;

import java.util.List;

public class CheckUserNameBean extends BaseBean {

	/**
	 * Public and static, so it can be created without an outer bean instance.
	 */
	public static class CheckUserNameResult extends BaseResult<List<String>> {

		private List<String> data;

		@Override
		public List<String> getData() {
			return data;
		}
	}

	private CheckUserNameResult result;

	@Override
	public CheckUserNameResult getResult() {
		return result;
	}
}
