/*
 * Groups a list of NewsInfo items under a node that has a numeric type, a caption and a line id.
 * Fields are public and also reachable through getters and setters, so both paths read and write
 * the same values.
 */
package com.ralvazo.ifore.bean.news;

import java.util.List;

public class CategoryNewsListResultBean
{
	public long nodetype;
	public String nodecaption;
	public String lineid;
	/**
	 * Has a setter but no getter, and is read only through the public field.
	 */
	public long nextNoedeType;
	
	public List<NewsInfo> newslist;
	
	public CategoryNewsListResultBean()
	{
	}
	
	/**
	 * Leaves nextNoedeType at 0 until setNextNoedeType is called.
	 */
	public CategoryNewsListResultBean(long nodetype, String nodecaption, String lineid, List<NewsInfo> newslist)
	{
		this.nodetype = nodetype;
		this.nodecaption = nodecaption;
		this.lineid = lineid;
		
		this.newslist = newslist;
	}

	public void setNextNoedeType(long nextNoedeType)
	{
		this.nextNoedeType = nextNoedeType;
	}
	
	public long getNodetype()
	{
		return nodetype;
	}
	public void setNodetype(long nodetype)
	{
		this.nodetype = nodetype;
	}
	public String getNodecaption()
	{
		return nodecaption;
	}
	public void setNodecaption(String nodecaption)
	{
		this.nodecaption = nodecaption;
	}
	public String getLineid()
	{
		return lineid;
	}
	public void setLineid(String lineid)
	{
		this.lineid = lineid;
	}
	public List<NewsInfo> getNewslist()
	{
		return newslist;
	}
	public void setNewslist(List<NewsInfo> newslist)
	{
		this.newslist = newslist;
	}
	
	
}
