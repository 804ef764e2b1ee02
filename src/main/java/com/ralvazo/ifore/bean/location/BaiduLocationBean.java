/*
 * Location lookup response shape: a status plus a result with formatted address, business area,
 * city code, coordinates and address parts.
 */
package com.ralvazo.ifore.bean.location;

public class BaiduLocationBean {
	public static class Ctiy {
		public String street_number;
		public String street;
		public String district;
		public String province;
		public String city;
		public String direction;
		public String distance;

	}

	public static class Location {
		/**
		 * Coordinates are kept as strings, not numbers.
		 */
		public String lng;
		public String lat;
	}

	public static class BaiduLocation {
		public String formatted_address;
		public String business;
		public Ctiy addressComponent;
		public int cityCode;
		public Location location;
	}

	public BaiduLocation result;
	/**
	 * status is a string here, while cityCode inside the result is an int.
	 */
	public String status;
}
