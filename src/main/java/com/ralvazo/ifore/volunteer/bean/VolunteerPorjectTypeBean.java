/*
 * One project type with a numeric id, a name and a date stored as a long; it also inherits code
 * and message from BaseBean.
 */
package com.ralvazo.ifore.volunteer.bean;

public class VolunteerPorjectTypeBean extends BaseBean {
	private long projectDate;
	private int projectTypeId;

	private String projectTypeName;

	public int getProjectTypeId() {
		return projectTypeId;
	}

	public long getProjectDate() {
		return projectDate;
	}

	public String getProjectTypeName() {
		return projectTypeName;
	}
}
