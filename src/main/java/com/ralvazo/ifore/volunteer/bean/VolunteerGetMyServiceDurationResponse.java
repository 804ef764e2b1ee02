/*
 * Response carrying the user's total service duration. getResult gives the result, and its getData
 * gives a bean whose only value is the duration string.
 */
package com.ralvazo.ifore.volunteer.bean;

public class VolunteerGetMyServiceDurationResponse extends BaseBean {
	private VolunteerGetMyServiceDurationResult result;

	@Override
	public VolunteerGetMyServiceDurationResult getResult() {
		return result;
	}

	public class VolunteerGetMyServiceDurationResult extends BaseResult<VolunteerGetMyServiceDurationBean> {
		private VolunteerGetMyServiceDurationBean data;

		@Override
		public VolunteerGetMyServiceDurationBean getData() {
			return data;
		}

	}
	
	public class VolunteerGetMyServiceDurationBean{
		/**
		 * Kept as a String, so callers format or parse it themselves.
		 */
		private String duration;
		
		public String getDuration(){
			return duration;
		}
		
	}
}
