/*
 * Password check response; it carries no data, only code, message and the session id in its
 * result.
 */
package com.ralvazo.ifore.bean.enorthbbs;

/**
 * 验证用户密码是否正确的bean
 */
public class CheckUserBean extends BaseBean {

	class Result extends BaseResult<Void> {

		@Override
		public Void getData() {
			return null;
		}
	}

	private Result result;

	@Override
	public Result getResult() {
		return result;
	}
}
