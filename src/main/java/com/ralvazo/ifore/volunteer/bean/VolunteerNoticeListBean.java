/*
 * Response whose result returns a list of notices. The result extends the raw BaseResult so that
 * getData can declare the list type.
 */
package com.ralvazo.ifore.volunteer.bean;

import java.util.ArrayList;

public class VolunteerNoticeListBean extends BaseBean {
	private VolunteerNoticeResult result;

	@Override
	public VolunteerNoticeResult getResult() {
		return result;
	}

	public class VolunteerNoticeResult<T extends NoticesBean> extends BaseResult {
		private ArrayList<NoticesBean> data;

		@Override
		public ArrayList<NoticesBean> getData() {
			return data;
		}

	}
}
