/*
 * Response listing projects. The result extends the raw BaseResult so that getData can return the
 * list of VolunteerProjectBean.
 */
package com.ralvazo.ifore.volunteer.bean;

import java.util.ArrayList;

public class VolunteerProjectListBean extends BaseBean {

	private VolunteerProjectListResult result;

	@Override
	public VolunteerProjectListResult getResult() {
		return result;
	}

	public class VolunteerProjectListResult<T extends VolunteerProjectBean> extends BaseResult {
		private ArrayList<VolunteerProjectBean> data;

		@Override
		public ArrayList<VolunteerProjectBean> getData() {
			return data;
		}

	}
}
