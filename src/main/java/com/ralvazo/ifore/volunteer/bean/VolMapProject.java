/*
 * Map marker data for a project: an id, a name, and coordinates kept as strings and parsed to
 * doubles on each read.
 */
package com.ralvazo.ifore.volunteer.bean;

public class VolMapProject {

	long projectId;
	String projectName;
	String latitude;
	String longitude;
	
	public long getProjectId() {
		return projectId;
	}
	public String getProjectName() {
		return projectName;
	}
	public double getLongitude() {
		double result = 0;
		try {
			// Parses on every call. A null string or non-numeric text throws and lands in the
			// catch; "117.38612" gives 117.38612.
			result = Double.valueOf(longitude);
		} catch (Exception e) {
			e.printStackTrace();
			// Fixed fallback, so the caller always gets a number; the stack trace is printed
			// first.
			result = 117.2;
		}

		return result;
	}
	public double getLatitude() {
		double result = 0;
		try {
			result = Double.valueOf(latitude);
		} catch (Exception e) {
			e.printStackTrace();
			// Same fallback scheme as longitude, with its own fixed value.
			result = 39.13;
		}

		return result;
	}
	
	
}
