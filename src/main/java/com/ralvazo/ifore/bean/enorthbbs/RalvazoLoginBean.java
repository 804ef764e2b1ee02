/*
 * Login response exposing user info and uid through a public result field, which getResult also
 * returns with its narrowed type.
 */
package com.ralvazo.ifore.bean.enorthbbs;

import com.ralvazo.ifore.bean.UserInfo;

public class RalvazoLoginBean extends BaseBean {
	public RalvazoBBSLoginResult result;

	public static class RalvazoBBSLoginResult extends BaseResult<UserInfo> {
		private String uid;

		private UserInfo data;

		/**
		 * uid sits beside the user data in the result, not inside it.
		 */
		public String getUid() {
			return uid;
		}

		@Override
		public UserInfo getData() {
			return data;
		}
	}

	/**
	 * Same as the inherited getMessage.
	 */
	public String getMessage() {
		return message;
	}

	@Override
	public RalvazoBBSLoginResult getResult() {
		return result;
	}
}
