/*
 * Category record that implements ICategory and nests a list of its own type, so categories form a
 * tree. A category is built in one of two ways: the no-arg constructor leaves every field at its
 * default for later population, and the copy constructor pulls each value from any ICategory. All
 * getters return the stored fields directly, and state is the only field with a setter.
 */
package com.ralvazo.ifore.bean.news;

import java.util.List;

public class CategoryListResultBean implements ICategory
{
	private int type;
	private int state;

	private String categoryid;
	private String name;
	private String categoryicon;
	private String categoryvalue;
	private String description;
	private String faceurl;
	private String backgroundurl;

	private List<CategoryListResultBean> subcategories;
	
	
	public CategoryListResultBean(){
		
	}
	/**
	 * Copies every ICategory value; a null argument leaves strings null and ints 0.
	 */
	public CategoryListResultBean(ICategory category){
		if(null!=category){
			this.categoryid=category.getCategoryId();
			this.name=category.getCategoryName();
			this.categoryicon=category.getCategoryIcon();
			this.categoryvalue=category.getCategoryValue();
			this.description=category.getDescription();
			this.faceurl=category.getFaceurl();
			this.backgroundurl=category.getBackgroundUrl();
			this.state=category.getState();
			this.type=category.getType();
			
			// Stores the source's list reference itself, so both objects share the same child
			// list.
			this.subcategories=category.getChildList();
		}
	}
	
	@Override
	public String getCategoryName()
	{
		return name;
	}

	@Override
	public String getCategoryId()
	{
		return categoryid;
	}

	@Override
	public String getCategoryIcon()
	{
		return categoryicon;
	}

	@Override
	public String getDescription()
	{
		return description;
	}

	@Override
	public String getCategoryValue()
	{
		return categoryvalue;
	}

	@Override
	public List<CategoryListResultBean> getChildList()
	{
		return subcategories;
	}

	@Override
	public int getState()
	{
		return state;
	}

	@Override
	public int getType()
	{
		return type;
	}

	@Override
	public String getFaceurl()
	{
		return faceurl;
	}

	@Override
	public String getBackgroundUrl()
	{
		return backgroundurl;
	}
	/**
	 * The only mutator, letting state change after construction or copying.
	 */
	public void setState(int state)
	{
		this.state=state;
	}

}
