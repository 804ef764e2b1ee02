/*
 * Response wrapping one demand record. The outer bean has code and message, the result has seed
 * and session id, and getData returns the VolunteerDemandBean.
 */
package com.ralvazo.ifore.volunteer.bean;

public class VolunteerDemandDetailResponse extends BaseBean {
	private VolunteerDemandDetailResult result;

	@Override
	public VolunteerDemandDetailResult getResult() {
		return result;
	}

	public class VolunteerDemandDetailResult extends BaseResult<VolunteerDemandBean> {
		private VolunteerDemandBean data;

		@Override
		public VolunteerDemandBean getData() {
			return data;
		}

	}
}
