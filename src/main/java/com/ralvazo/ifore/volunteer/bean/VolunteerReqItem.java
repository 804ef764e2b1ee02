/*
 * Short form of a help request: id, title, start time and duration.
 */
package com.ralvazo.ifore.volunteer.bean;

public class VolunteerReqItem {

	long helpId;
	String title;
	long startTime;
	long duration;

	/**
	 * Sets only helpId; title stays null, and startTime and duration stay 0.
	 */
	public VolunteerReqItem(long helpId) {
		super();
		this.helpId = helpId;
	}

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

}
