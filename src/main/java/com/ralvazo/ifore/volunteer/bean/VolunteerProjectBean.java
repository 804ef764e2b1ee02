/*
 * Detail of one project: id, name, type, description, image, contact name and phone, date, address
 * and memo, each read-only.
 */
package com.ralvazo.ifore.volunteer.bean;

public class VolunteerProjectBean extends BaseBean {
	private int projectId;
	private String projectName;
	/**
	 * The type is held as text here, while VolunteerPorjectTypeBean identifies types by an int id.
	 */
	private String projectType;
	private String description;
	private String image;
	private String linkman;
	private String phone;
	/**
	 * A String here, unlike the long projectDate in VolunteerPorjectTypeBean, so this class does
	 * no date parsing.
	 */
	private String projectDate;
	private String address;
	/**
	 * Package-private, unlike the other fields, so classes in this package can read it directly.
	 */
	String memo;

	public int getProjectId() {
		return projectId;
	}

	public String getProjectName() {
		return projectName;
	}

	public String getProjectType() {
		return projectType;
	}

	public String getDescription() {
		return description;
	}

	public String getImage() {
		return image;
	}

	public String getLinkman() {
		return linkman;
	}

	public String getPhone() {
		return phone;
	}

	public String getProjectDate() {
		return projectDate;
	}

	public String getAddress() {
		return address;
	}

	public String getMemo() {
		return memo;
	}

}
