/*
 * Response whose result holds a list of activities, which the result's getData returns directly.
 */
package com.ralvazo.ifore.volunteer.bean;

import java.util.ArrayList;

public class VolunteerActivitiesListBean extends BaseBean {
	private VolunteerActivitiesListResult result;

	@Override
	public VolunteerActivitiesListResult getResult() {
		return result;
	}

	/**
	 * Extends the raw BaseResult, so getData can return the list type; the type parameter T does
	 * not appear in the body.
	 */
	public class VolunteerActivitiesListResult<T extends VolunteerActivitiesBean> extends BaseResult {
		private ArrayList<VolunteerActivitiesBean> data;

		@Override
		public ArrayList<VolunteerActivitiesBean> getData() {
			return data;
		}

	}
}
