/*
 * One team member: numeric user id, user name, real name and an image path string like the one in
 * the sample above, all read-only.
 */
package com.ralvazo.ifore.volunteer.bean;

public class VolunteerTeamMemberBean {
	// "userId":11955,
	// "image":"/qljsHome/upload/portal/resource/201410/23/202405_sd3o.png"

	int userId;
	String userName;
	String trueName;
	/**
	 * Returned as stored; nothing in this class turns the path into a full address.
	 */
	String image;

	public int getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getTrueName() {
		return trueName;
	}

	public String getImage() {
		return image;
	}

}
