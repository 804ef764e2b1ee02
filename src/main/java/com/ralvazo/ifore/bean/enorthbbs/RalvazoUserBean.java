/*
 * User response whose result holds a RalvazoUserInfo, which extends UserInfo with an activation
 * link; getUser and getActiveUrl read through it with null checks.
 */
package com.ralvazo.ifore.bean.enorthbbs;

import com.ralvazo.ifore.bean.UserInfo;

public class RalvazoUserBean extends BaseBean {
	public static class RalvazoBBSUserRequestResult extends
			BaseResult<RalvazoUserInfo> {
		private RalvazoUserInfo data;

		@Override
		public RalvazoUserInfo getData() {
			return data;
		}
	}

	/**
	 * BBS专属用户信息，比公用部分多个跳转的连接
	 */

	public class RalvazoUserInfo extends UserInfo {
		/**
		 * Activation link inside the user data; getActiveUrl reads this, not the outer activeUrl
		 * field.
		 */
		String activeUrl;

		RalvazoUserInfo() {}
	}

	/**
	 * 后台发送过来的激活用户的地址
	 */
	String activeUrl;
	private RalvazoBBSUserRequestResult result;

	public String getMessage() {
		return message;
	}

	@Override
	public RalvazoBBSUserRequestResult getResult() {
		return result;
	}

	public void setResult(RalvazoBBSUserRequestResult result) {
		this.result = result;
	}

	public String getActiveUrl() {
		// Empty string when result or data is missing, otherwise the inner activeUrl, which may
		// itself be null.
		return (result == null || result.data == null) ? "" : result.data.activeUrl;
	}

	/**
	 * Returns the data typed as plain UserInfo, or null without a result.
	 */
	public UserInfo getUser() {
		return result == null ? null : result.data;
	}
}
