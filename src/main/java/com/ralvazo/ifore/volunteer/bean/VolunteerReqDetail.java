/*
 * Full record of one help request: timing, age and sex requirements, addresses, contact name and
 * phone, and a memo.
 */
package com.ralvazo.ifore.volunteer.bean;

public class VolunteerReqDetail {

	long helpId;
	String title;
	long startTime;
	/**
	 * Stored as a long; this class shows no unit or conversion for it.
	 */
	long duration;
	int needAgeMin;
	int needAgeMax;
	/**
	 * A raw code; unlike VolunteerDemandBean, this class has no label mapping for it.
	 */
	int needSex;
	String address;
	String demandAddress;
	String trueName;
	String phone;
	String memo;

	public long getHelpId() {
		return helpId;
	}

	public String getTitle() {
		return title;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getDuration() {
		return duration;
	}

	public int getNeedAgeMin() {
		return needAgeMin;
	}

	public int getNeedAgeMax() {
		return needAgeMax;
	}

	public int getNeedSex() {
		return needSex;
	}

	public String getAddress() {
		// Null becomes "", as it does for demandAddress and phone below; trueName, title and memo
		// are returned as stored, null included.
		return address == null ? "" : address;
	}

	public String getDemandAddress() {
		return demandAddress == null ? "" : demandAddress;
	}

	public String getTrueName() {
		return trueName;
	}

	public String getPhone() {
		return phone == null ? "" : phone;
	}

	public String getMemo() {
		return memo;
	}

}
