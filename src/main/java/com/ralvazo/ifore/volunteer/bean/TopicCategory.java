/*
 * Pairs a numeric category id with its display name; both are read-only through getters.
 */
package com.ralvazo.ifore.volunteer.bean;

public class TopicCategory {

	int categoryId;
	String categoryName;
	
	public int getCategoryId() {
		return categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}
}
