/*
 * Wraps a response whose nested result carries a list of team members, exposed through one list
 * getter.
 */
package com.ralvazo.ifore.volunteer.bean;

import java.util.List;

public class VolunteerTeamMemberListBean extends BaseBean {

	private VolunteerTeamMemberResult result;

	@Override
	public VolunteerTeamMemberResult getResult() {
		return result;
	}

	public List<VolunteerTeamMemberBean> getVolunteerTeamMemberList(){
		// Reads the data field directly because the nested getData() returns null; throws if
		// result is unset.
		return getResult().data;
	}
	
	class VolunteerTeamMemberResult extends BaseResult<VolunteerTeamMemberBean>{
		private List<VolunteerTeamMemberBean> data;

		@Override
		public VolunteerTeamMemberBean getData() {
			return null;
		}
	}
}
