/*
 * Read-only holder for volunteer validation fields: volunteer flag, user name, ID check code and
 * message, and volunteerUser. No code here assigns them.
 */
package com.ralvazo.ifore.volunteer.bean;

public class VolunteerValidateBean {
	int isVolunteer;
	String userName;
	int idValidate;
	String idValidateMsg;
	int volunteerUser;
	public int getIsVolunteer() {
		return isVolunteer;
	}
	public String getUserName() {
		return userName;
	}
	public int getIdValidate() {
		return idValidate;
	}
	public String getIdValidateMsg() {
		return idValidateMsg;
	}
	public int getVolunteerUser() {
		return volunteerUser;
	}
	
}
