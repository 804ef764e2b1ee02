/*
 * Response listing received demand records. getMyDemandList reaches into the result for the list,
 * while the result's getData stays null.
 */
package com.ralvazo.ifore.volunteer.bean;

import java.util.List;

public class VolunteerMyReceivedDemandListBean extends BaseBean {

	private VolunteerMyReceivedDemandListResult result;

	@Override
	public VolunteerMyReceivedDemandListResult getResult() {
		return result;
	}

	public List<VolunteerDemandBean> getMyDemandList() {
		// Requires a non-null result; otherwise it throws NullPointerException.
		return result.data;
	}

	/**
	 * Package-private nested class whose getData always returns null.
	 */
	class VolunteerMyReceivedDemandListResult extends BaseResult<VolunteerDemandBean> {
		private List<VolunteerDemandBean> data;

		@Override
		public VolunteerDemandBean getData() {
			return null;
		}
	}
}
