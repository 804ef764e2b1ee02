/*
 * Response carrying a single URL, reached as result, then data, then getUrl; any step may be null
 * when its field is unset.
 */
package com.ralvazo.ifore.volunteer.bean;

public class VolunteerNoticeUrlResponse extends BaseBean {
	private VolunteerNoticeUrlResult result;

	@Override
	public VolunteerNoticeUrlResult getResult() {
		return result;
	}

	public class VolunteerNoticeUrlResult extends BaseResult<VolunteerNoticeUrlBean> {
		private VolunteerNoticeUrlBean data;

		@Override
		public VolunteerNoticeUrlBean getData() {
			return data;
		}

	}

	/**
	 * Holds only the url string, which getUrl returns as stored.
	 */
	public class VolunteerNoticeUrlBean {
		String url;

		public String getUrl() {
			return url;
		}

	}
}
