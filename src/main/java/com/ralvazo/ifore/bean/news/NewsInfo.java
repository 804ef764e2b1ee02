/*
 * Summary record for one news item: id, publication time, url, title, abstract, category, two
 * picture lists, comment settings and counts, and several type and style strings. NewsDetail
 * extends it with article-body fields, and CategoryNewsListResultBean groups lists of it. Most
 * fields are public and mirrored by getters and setters.
 */
package com.ralvazo.ifore.bean.news;

import java.util.List;

public class NewsInfo {
	/**
	 * Starts at -1 rather than 0, so a count that was never set stays distinct from a real count
	 * of zero; it is the only field that is package-private and defaulted.
	 */
	int cyanCount = -1;
	public String newsid;
	/**
	 * Stored as a long, so any numeric time value fits without overflowing an int.
	 */
	public long pubdate;
	public String url;
	public String title;
	public String abs;
	public String categoryid;
	public String categoryname;// 栏目(标签)名
	/**
	 * Two separate picture lists with different element types; either may be null when not
	 * supplied.
	 */
	public List<PicBean> pics;
	public List<ImagesBean> imgs;
	/**
	 * Kept as an int, with no check on its value.
	 */
	public int allowcomment;
	public int commentcount;
	public String contenttype;
	public String newsproperty;
	public String newstype;
	public String newsstyle;

	public int getCyanCount() {
		return cyanCount;
	}

	public void setCyanCount(int cyanCount) {
		this.cyanCount = cyanCount;
	}

	public String getNewsid() {
		return newsid;
	}

	public long getPubdate() {
		return pubdate;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getAbs() {
		return abs;
	}

	public String getCategoryid() {
		return categoryid;
	}

	public String getCategoryname() {
		return categoryname;
	}

	public List<PicBean> getPics() {
		return pics;
	}

	public List<ImagesBean> getImgs() {
		return imgs;
	}

	public int getAllowcomment() {
		return allowcomment;
	}

	public int getCommentcount() {
		return commentcount;
	}

	public String getContenttype() {
		return contenttype;
	}

	public String getNewsproperty() {
		return newsproperty;
	}

	public String getNewstype() {
		return newstype;
	}

	public String getNewsstyle() {
		return newsstyle;
	}

	public void setNewsid(String newsid) {
		this.newsid = newsid;
	}

	public void setPubdate(long pubdate) {
		this.pubdate = pubdate;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setAbs(String abs) {
		this.abs = abs;
	}

	public void setCategoryid(String categoryid) {
		this.categoryid = categoryid;
	}

	public void setCategoryname(String categoryname) {
		this.categoryname = categoryname;
	}

	public void setPics(List<PicBean> pics) {
		this.pics = pics;
	}

	public void setImgs(List<ImagesBean> imgs) {
		this.imgs = imgs;
	}

	public void setAllowcomment(int allowcomment) {
		this.allowcomment = allowcomment;
	}

	public void setCommentcount(int commentcount) {
		this.commentcount = commentcount;
	}

	public void setContenttype(String contenttype) {
		this.contenttype = contenttype;
	}

	public void setNewsproperty(String newsproperty) {
		this.newsproperty = newsproperty;
	}

	public void setNewstype(String newstype) {
		this.newstype = newstype;
	}

	public void setNewsstyle(String newsstyle) {
		this.newsstyle = newsstyle;
	}

}
