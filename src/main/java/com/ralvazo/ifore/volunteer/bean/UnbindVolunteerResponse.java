/*
 * Response to an unbind request. The outer bean carries code and message, its result carries seed
 * and session id, and the result's data holds a user name.
 */
package com.ralvazo.ifore.volunteer.bean;

public class UnbindVolunteerResponse extends BaseBean {
	private UnbindVolunteerResult result;

	@Override
	public UnbindVolunteerResult getResult() {
		return result;
	}

	/**
	 * Non-static inner class, so each instance belongs to an enclosing response.
	 */
	public class UnbindVolunteerResult extends BaseResult<UnbindVolunteerBean> {
		private UnbindVolunteerBean data;

		@Override
		public UnbindVolunteerBean getData() {
			return data;
		}

	}

	/**
	 * Payload of the unbind result; it holds only the user name.
	 */
	public class UnbindVolunteerBean{
		String userName;
		
		public String getUsername(){
			return userName;
		}
	}
}
