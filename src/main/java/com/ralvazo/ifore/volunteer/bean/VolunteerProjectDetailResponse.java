/*
 * Response wrapping one project: getResult returns the result, and its getData returns the
 * VolunteerProjectBean.
 */
package com.ralvazo.ifore.volunteer.bean;

public class VolunteerProjectDetailResponse extends BaseBean {
	private VolunteerProjectDetailResult result;

	@Override
	public VolunteerProjectDetailResult getResult() {
		return result;
	}

	public class VolunteerProjectDetailResult extends BaseResult<VolunteerProjectBean> {
		private VolunteerProjectBean data;

		@Override
		public VolunteerProjectBean getData() {
			return data;
		}

	}

}
