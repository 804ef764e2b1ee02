/*
 * Response whose public result field holds a list of CategoryNewsListResultBean groups, each
 * grouping news items under a node.
 */
package com.ralvazo.ifore.bean.rootbean;

import com.ralvazo.ifore.bean.news.CategoryNewsListResultBean;

import java.util.List;

public class TCategoryNewsListBean extends BaseBean
{
	public List<CategoryNewsListResultBean> result;

	public List<CategoryNewsListResultBean> getResult()
	{
		return result;
	}

	public void setResult(List<CategoryNewsListResultBean> result)
	{
		this.result = result;
	}
}
