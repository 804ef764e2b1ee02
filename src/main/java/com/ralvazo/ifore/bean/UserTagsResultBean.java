/*
 * Response bean carrying the user's first-level tag list; tags is null until set.
 */
package com.ralvazo.ifore.bean;

import com.ralvazo.ifore.bean.news.LabelTagBean;

import java.util.List;

/**
 * 获取用户标签结果
 */
public class UserTagsResultBean {

	/**
	 * tags一级标签列表，自己没有标签就为空，将列表中的can_edit为true的更新到设置界面
	 */
	private List<LabelTagBean>	tags;

	public List<LabelTagBean> getTags() {
		return tags;
	}

	public void setTags(List<LabelTagBean> tags) {
		this.tags = tags;
	}

}
