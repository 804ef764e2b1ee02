/*
 * Response carrying a single topic detail; getTopic() unwraps result to its data and returns null
 * when no result is present.
 */
package com.ralvazo.ifore.volunteer.bean.root;

import com.ralvazo.ifore.volunteer.bean.BaseBean;
import com.ralvazo.ifore.volunteer.bean.BaseResult;
import com.ralvazo.ifore.volunteer.bean.TopicDetail;

public class TopicDetailBean extends BaseBean {

	Result result;

	public TopicDetail getTopic() {
		return result == null ? null : result.getData();
	}

	class Result extends BaseResult<TopicDetail> {

		TopicDetail data;

		@Override
		public TopicDetail getData() {
			return data;
		}
	}
}
