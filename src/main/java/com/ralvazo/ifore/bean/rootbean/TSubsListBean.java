/*
 * Response holding a list of CategoryListResultBean entries as its result, with a getter and a
 * setter.
 */
package com.ralvazo.ifore.bean.rootbean;

import com.ralvazo.ifore.bean.news.CategoryListResultBean;

import java.util.List;

public class TSubsListBean extends BaseBean{
	private List<CategoryListResultBean> result;
	
	public List<CategoryListResultBean> getResult() {
		return result;
	}
	
	public void setResult(List<CategoryListResultBean> result) {
		this.result = result;
	}
}
