/*
 * Map marker data for a volunteer team. Latitude and longitude are held as strings and parsed to
 * doubles when read, with fixed fallbacks on bad input.
 */
package com.ralvazo.ifore.volunteer.bean;

public class VolMapTeam {
	// "teamId": 902,
	// "teamName": "津南志愿者服务队",
	// "latitude": 39.38768,
	// "longitude": 117.38612

	long teamId;
	String teamName;
	/**
	 * Stored as text even though the sample above shows bare numbers.
	 */
	String latitude;
	String longitude;

	public long getTeamId() {
		return teamId;
	}

	public String getTeamName() {
		return teamName;
	}

	public double getLongitude() {
		double result = 0;
		try {
			// Double.valueOf throws NullPointerException for null and NumberFormatException for
			// text such as "abc"; both are caught below.
			result = Double.valueOf(longitude);
		} catch (Exception e) {
			e.printStackTrace();
			// For example, a longitude of "abc" yields 117.2 instead of an exception.
			result = 117.2;
		}

		return result;
	}

	public double getLatitude() {
		double result = 0;
		try {
			// Same parse-and-fallback path as getLongitude; a bad value yields 39.13.
			result = Double.valueOf(latitude);
		} catch (Exception e) {
			e.printStackTrace();
			result = 39.13;
		}

		return result;
	}

}
