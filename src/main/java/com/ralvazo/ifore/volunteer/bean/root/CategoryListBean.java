/*
 * Response whose nested result holds a list of topic categories; getData() returns that list, or
 * null when no result is present.
 */
package com.ralvazo.ifore.volunteer.bean.root;

import com.ralvazo.ifore.volunteer.bean.BaseBean;
import com.ralvazo.ifore.volunteer.bean.BaseResult;
import com.ralvazo.ifore.volunteer.bean.TopicCategory;

import java.util.List;

public class CategoryListBean extends BaseBean {

	Result result;

	public List<TopicCategory> getData() {
		return result == null ? null : result.getData();
	}

	class Result extends BaseResult<List<TopicCategory>> {

		List<TopicCategory> data;

		@Override
		public List<TopicCategory> getData() {
			return data;
		}

	}
}
