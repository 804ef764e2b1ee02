/*
 * Pairs a text label with an update count. Implementing Serializable lets instances pass through
 * Java object serialization.
 */
package com.ralvazo.ifore.bean.news;

import java.io.Serializable;

public class LabelTagBean implements Serializable{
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
