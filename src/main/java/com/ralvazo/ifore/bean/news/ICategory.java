/*
 * Category contract implemented by CategoryListResultBean. It ties children to that concrete class
 * rather than to ICategory, so any implementation must supply CategoryListResultBean children.
 */
package com.ralvazo.ifore.bean.news;

import java.util.List;

public interface ICategory
{
	public String getCategoryName();
	public String getCategoryId();
	public String getCategoryIcon();
	public String getDescription();
	public String getCategoryValue();
	public List<CategoryListResultBean> getChildList();
	public int getState();
	public int getType();
	public String getFaceurl();
	public String getBackgroundUrl();
}
