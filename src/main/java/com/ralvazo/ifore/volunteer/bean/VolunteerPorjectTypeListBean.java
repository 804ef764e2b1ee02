/*
 * Response listing project types. getTypeList returns the result's list directly, while the
 * result's getData always returns null.
 */
package com.ralvazo.ifore.volunteer.bean;

import java.util.ArrayList;

public class VolunteerPorjectTypeListBean extends BaseBean {
	private VolunteerPorjectTypeListResult result;

	@Override
	public VolunteerPorjectTypeListResult getResult() {
		return result;
	}

	public ArrayList<VolunteerPorjectTypeBean> getTypeList() {
		// Throws NullPointerException if result is null.
		return result.data;
	}

	public class VolunteerPorjectTypeListResult extends BaseResult<VolunteerPorjectTypeBean> {
		private ArrayList<VolunteerPorjectTypeBean> data;

		@Override
		public VolunteerPorjectTypeBean getData() {
			return null;
		}
	}
}
