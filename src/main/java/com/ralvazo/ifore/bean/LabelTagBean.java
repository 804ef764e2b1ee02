/*
 * Holds a text label and an int update count in private fields, and as a Serializable it can be
 * written whole by Java serialization.
 */
package com.ralvazo.ifore.bean;

import java.io.Serializable;

public class LabelTagBean implements Serializable {

	private String text;
	private int updatecount;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getUpdatecount() {
		return updatecount;
	}

	public void setUpdatecount(int updatecount) {
		this.updatecount = updatecount;
	}

}
