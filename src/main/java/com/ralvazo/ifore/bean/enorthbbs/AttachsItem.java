/*
 * Holds one attachment of a post; callers read its id, size and large-version link, and test for
 * an image through the numeric flag.
 */
package com.ralvazo.ifore.bean.enorthbbs;

public class AttachsItem {

	private String aid;
	private String filename;
	private String type;
	private String attachment;
	private int width;
	private int height;
	private String attachment_big;
	private int isimage;
	private long dateline;
	private String uid;
	/**
	 * Value of isimage that marks an image; any other value, including the int default 0, makes
	 * isImage false.
	 */
	public static final int TYPE_IMAGE = 1;

	public String getType() {
		return type;
	}

	/**
	 * Returns attachment_big rather than attachment, so callers get the large-version link.
	 */
	public String getUrl() {
		return attachment_big;
	}

	public boolean isImage() {
		return isimage == TYPE_IMAGE;
	}

	public String getAttachId() {
		return aid;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

}
