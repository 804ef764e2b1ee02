/*
 * Response holding a list of topic items; getList() unwraps the nested result, returning null
 * without one.
 */
package com.ralvazo.ifore.volunteer.bean.root;

import com.ralvazo.ifore.volunteer.bean.BaseBean;
import com.ralvazo.ifore.volunteer.bean.BaseResult;
import com.ralvazo.ifore.volunteer.bean.TopicListItem;

import java.util.List;

public class TopicListBean extends BaseBean {

	Result result;
	/**
	 * pageNo and type are package-private and have no accessor in this class.
	 */
	int pageNo;
	int type;
	
	public List<TopicListItem> getList() {
		return result == null ? null : result.getData();
	}

	class Result extends BaseResult<List<TopicListItem>> {

		List<TopicListItem> data;

		@Override
		public List<TopicListItem> getData() {
			return data;
		}
	}
}
