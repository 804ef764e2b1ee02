/*
 * Extends the NewsInfo summary with full-article data: body content, source, thumbnail and
 * picture, tags, share and digg counts, digg and favourite state flags, and two lktop strings.
 * Every field is public and also has a getter and setter, so direct field access and the accessors
 * see the same values. TNewsBean carries one instance as its result.
 */
package com.ralvazo.ifore.bean.news;

import java.util.List;

public class NewsDetail extends NewsInfo {
	public int sharecount;
	public String source;
	public String userid_media;
	public String content;
	public String thumbnail;
	/**
	 * Holds TagBean entries and may be null when nothing assigned it.
	 */
	public List<TagBean> tags;
	/**
	 * Stored as plain ints with no range check, so any value passes through unchanged.
	 */
	public int diggstate;
	public int favstate;
	public int diggcount;
	public String pic;
	public String lktopvideo;
	public String lktop;
	
	public int getSharecount() {
		return sharecount;
	}
	public void setSharecount(int sharecount) {
		this.sharecount = sharecount;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getUserid_media() {
		return userid_media;
	}
	public void setUserid_media(String userid_media) {
		this.userid_media = userid_media;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	public List<TagBean> getTags() {
		return tags;
	}
	public void setTags(List<TagBean> tags) {
		this.tags = tags;
	}
	public int getDiggstate() {
		return diggstate;
	}
	public void setDiggstate(int diggstate) {
		this.diggstate = diggstate;
	}
	public int getFavstate() {
		return favstate;
	}
	public void setFavstate(int favstate) {
		this.favstate = favstate;
	}
	public int getDiggcount() {
		return diggcount;
	}
	public void setDiggcount(int diggcount) {
		this.diggcount = diggcount;
	}
	
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	/**
	 * Pairs with getLktopvideo further down; both touch only this one field.
	 */
	public void setLktopvideo(String lktopvideo) {
		this.lktopvideo = lktopvideo;
	}
	public String getLktop() {
		return lktop;
	}
	public void setLktop(String lktop) {
		this.lktop = lktop;
	}
	public String getLktopvideo() {
		return lktopvideo;
	}
}
