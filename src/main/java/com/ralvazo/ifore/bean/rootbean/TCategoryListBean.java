/*
 * Response holding a list of CategoryListResultBean categories as its result.
 */
package com.ralvazo.ifore.bean.rootbean;

import com.ralvazo.ifore.bean.news.CategoryListResultBean;

import java.util.List;

public class TCategoryListBean extends BaseBean{
	/**
	 * The explicit null matches the default, so getResult returns null until something assigns the
	 * list.
	 */
	List<CategoryListResultBean> result=null;
	
	public List<CategoryListResultBean> getResult() {
		return result;
	}
	
	public void setResult(List<CategoryListResultBean> result) {
		this.result = result;
	}
}
