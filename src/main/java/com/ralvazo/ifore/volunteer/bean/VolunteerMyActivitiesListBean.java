/*
 * Response holding the user's activity list, which is read through getActivitiesList rather than
 * getData.
 */
package com.ralvazo.ifore.volunteer.bean;

import java.util.List;

public class VolunteerMyActivitiesListBean extends BaseBean {

	private VolunteerMyActivitiesResult result;

	@Override
	public VolunteerMyActivitiesResult getResult() {
		return result;
	}

	public List<VolunteerActivitiesBean> getActivitiesList() {
		// Reads the nested class's private list directly. result must be non-null, or this throws
		// NullPointerException.
		return result.data;
	}

	class VolunteerMyActivitiesResult extends BaseResult<VolunteerActivitiesBean> {
		private List<VolunteerActivitiesBean> data;

		@Override
		public VolunteerActivitiesBean getData() {
			// Always null; the list is available only through getActivitiesList.
			return null;
		}
	}
}
