package cn.com.ralvazo.analytics.util;

/**
 * Both fields default to 0.0 until a location has been fetched.
 */
class LocationData {
	double latitude;
	double longitude;
}
