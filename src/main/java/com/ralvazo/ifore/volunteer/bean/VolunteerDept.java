/*
 * Department node in a tree: each department has an id, a name and a list of child departments of
 * the same type.
 */
package com.ralvazo.ifore.volunteer.bean;

import java.util.List;

public class VolunteerDept {

	long deptId;
	String name;
	List<VolunteerDept> childs;

	public VolunteerDept(long deptId, String name, List<VolunteerDept> childs) {
		super();
		this.deptId = deptId;
		this.name = name;
		// Stores the caller's list itself, so later changes to that list show through getChilds.
		this.childs = childs;
	}

	public long getDeptId() {
		return deptId;
	}

	public String getName() {
		return name;
	}

	public List<VolunteerDept> getChilds() {
		return childs;
	}

}
