/*
 * Response wrapping a single activity. getResult returns the result, and its getData returns the
 * activity bean, which is null when the field is unset.
 */
package com.ralvazo.ifore.volunteer.bean;

public class VolunteerActivityDetailResponse extends BaseBean {
	private VolunteerActivityDetailResult result;

	@Override
	public VolunteerActivityDetailResult getResult() {
		return result;
	}

	public class VolunteerActivityDetailResult extends BaseResult<VolunteerActivitiesBean> {
		private VolunteerActivitiesBean data;

		@Override
		public VolunteerActivitiesBean getData() {
			return data;
		}

	}
}
