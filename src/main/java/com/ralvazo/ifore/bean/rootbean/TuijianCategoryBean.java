/*
 * Response holding a list of category entries as its result, with a getter only.
 */
package com.ralvazo.ifore.bean.rootbean;

import com.ralvazo.ifore.bean.news.CategoryListResultBean;

import java.util.List;

public class TuijianCategoryBean extends BaseBean {


	List<CategoryListResultBean> result;

	public List<CategoryListResultBean> getResult() {
		return result;
	}

}
