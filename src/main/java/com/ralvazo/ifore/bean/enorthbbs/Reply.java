/*
 * One post in a thread: content, author details, time, floor label and the first usable image
 * among its attachments.
 */
package com.ralvazo.ifore.bean.enorthbbs;

import android.text.TextUtils;

import com.ralvazo.ifore.utils.CommonUtils;

import java.util.List;

public class Reply {

	private String pid;
	private String tid;
	private String fid;
	private String subject;
	private String author;
	private String authorid;
	private String avatar;
	private int first;
	private String message;
	private long dateline;
	private String leveltext;

	private List<AttachsItem> attachs;
	/**
	 * Value of first that marks the thread starter's post.
	 */
	public static final int FIRST_BOOS = 1;

	public String getContent() {
		return message;
	}

	public String getUserIcon() {
		return avatar;
	}

	public String getUserName() {
		return author;
	}

	public String getUserId() {
		return authorid;
	}

	/**
	 * Scans attachments in order and returns the link of the first image whose link is non-empty;
	 * null when there are no attachments or none qualify. E.g. [file, image with empty link, image
	 * with link] yields the third.
	 */
	public String getImage() {
		String url = null;
		if (attachs == null || attachs.isEmpty()) {
			return null;
		}
		for (AttachsItem attach : attachs) {
			if (attach.isImage() && !TextUtils.isEmpty(attach.getUrl())) {
				url = attach.getUrl();
				break;
			}
		}
		return url;
	}

	public String getDate() {
		// dateline is multiplied by 1000 as a long, e.g. 1500 becomes 1500000, before formatting,
		// as in Bulletin.
		return CommonUtils.transformDate(getTime() * 1000);
	}

	public long getTime() {
		return dateline;
	}

	public boolean isOriginator() {
		return Reply.FIRST_BOOS == first;
	}

	public String getFloor() {
		// The starter post shows the fixed label for the original poster; every other post shows
		// leveltext.
		return isOriginator() ? "楼主" : leveltext;
	}

	public String getPid() {
		return pid;
	}
}
