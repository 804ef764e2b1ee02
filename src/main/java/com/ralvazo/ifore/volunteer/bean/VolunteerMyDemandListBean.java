/*
 * Response holding a list of demand records, which getDemandList returns straight from the result.
 */
package com.ralvazo.ifore.volunteer.bean;

import java.util.List;

public class VolunteerMyDemandListBean extends BaseBean {
	private VolunteerMyDemandResult result;

	@Override
	public VolunteerMyDemandResult getResult() {
		return result;
	}

	public List<VolunteerDemandBean> getDemandList() {
		// Throws NullPointerException when result is null, and returns null when the list is
		// absent.
		return result.data;
	}

	public class VolunteerMyDemandResult extends BaseResult<VolunteerDemandBean> {
		private List<VolunteerDemandBean> data;

		@Override
		public VolunteerDemandBean getData() {
			// Always returns null; getDemandList gives the records.
			return null;
		}
	}
}
