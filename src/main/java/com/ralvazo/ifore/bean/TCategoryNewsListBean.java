/*
 * Extends BaseBean with a public list of CategoryNewsListResultBean entries in the field result,
 * null until set.
 */
package com.ralvazo.ifore.bean;

import java.util.List;

public class TCategoryNewsListBean extends BaseBean{
	public List<CategoryNewsListResultBean> result;

	public List<CategoryNewsListResultBean> getResult() {
		return result;
	}

	public void setResult(List<CategoryNewsListResultBean> result) {
		this.result = result;
	}
}
