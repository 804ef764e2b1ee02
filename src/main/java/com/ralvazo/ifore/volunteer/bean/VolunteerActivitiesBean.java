/*
 * One volunteer activity record that also feeds the service-records display interface. Each ToShow
 * method returns one of the raw fields, so the fragment can render activities and demand records
 * through one interface.
 */
package com.ralvazo.ifore.volunteer.bean;

import com.ralvazo.ifore.volunteer.fragment.VolunteerMyServiceRecordsFragment;

public class VolunteerActivitiesBean implements VolunteerMyServiceRecordsFragment.MyServiceGetDataInterface{
	// "actId":246,
	// "actName":"测试",
	// "startTime":"1413072000000",
	// "endTime":"1407427200000",
	// "descriptioin":null,
	// "duration":null,
	// "address":null
	int actId;
	String actName;
	long startTime;
	long endTime;
	/**
	 * Not in the sample above; only getActUser reads it.
	 */
	String actUser;
	/**
	 * Spelled as the key in the sample above.
	 */
	String descriptioin;
	/**
	 * Held as a String, unlike the long duration in VolunteerDemandBean. The display methods pass
	 * it through unchanged, so null stays null.
	 */
	String duration;
	String address;

	public int getActId() {
		return actId;
	}

	public String getActName() {
		return actName;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public String getActUser() {
		return actUser;
	}

	public String getDescriptioin() {
		return descriptioin;
	}

	public String getDuration() {
		return duration;
	}

	public String getAddress() {
		return address;
	}

	@Override
	public String getTitleToShow() {
		return getActName();
	}

	@Override
	public String getAddressToShow() {
		return getAddress();
	}

	@Override
	public String getDataToShow() {
		// Returns the duration string, the same value that getDurationToShow and getStateToShow
		// return.
		return getDuration();
	}

	@Override
	public long getStartTimeToShow() {
		return getStartTime();
	}

	@Override
	public long getEndTimeToShow() {
		return getEndTime();
	}

	@Override
	public String getDurationToShow() {
		return getDuration();
	}

	@Override
	public int getId() {
		// Uses actId as the display id.
		return getActId();
	}

	@Override
	public String getStateToShow() {
		// Reports the duration as the state, since this type has no separate state field.
		return getDuration();
	}
}
