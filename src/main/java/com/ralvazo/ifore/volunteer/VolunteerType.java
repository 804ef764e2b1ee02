/*
 * Maps the two volunteer kinds to the integer codes 1 and 2.
 */
package com.ralvazo.ifore.volunteer;

/**志愿者类型
 * 
 */
public enum VolunteerType {
	/**个人志愿者
	 * 
	 */
	Personal(1),
	/**志愿者团队
	 * 
	 */
	Team(2);
	
	int volunteerType;
	
	VolunteerType(int value){
		volunteerType = value;
	}
	
	/**
	 * Matches the code against each constant in turn. Any other value, such as 0, returns null.
	 */
	public static VolunteerType vauleOfType(int type){
		VolunteerType vaule = null;
		if(Personal.volunteerType == type){
			vaule = Personal;
		}else if(Team.volunteerType == type){
			vaule = Team;
		}
		return vaule;
	}
	
	public int volunteerTypeVaule(){
		return volunteerType;
	}
	
}
