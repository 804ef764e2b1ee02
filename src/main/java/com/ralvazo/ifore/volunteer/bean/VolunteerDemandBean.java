/*
 * A help demand or activity record with the conversions the service-records screen needs. Titles
 * fall back to the activity name, null addresses become empty strings, numeric stage and sex codes
 * become Chinese labels, and the id falls back from helpId to actId.
 */
package com.ralvazo.ifore.volunteer.bean;

import android.text.TextUtils;

import com.ralvazo.ifore.volunteer.fragment.VolunteerMyServiceRecordsFragment;

/**
 * Also inherits code and message from BaseBean, though VolunteerMyDemandListBean uses it as a list
 * element.
 */
public class VolunteerDemandBean extends BaseBean implements VolunteerMyServiceRecordsFragment.MyServiceGetDataInterface{
	int helpId;
	String title;
	String actName;
	long startTime;
	/**
	 * A long count; the display methods turn it into text with String.valueOf.
	 */
	long duration;
	int needAgeMin;
	int needAgeMax;
	int needSex;
	String address;
	String demandAddress;
	String trueName;
	String volunteerPhone;
	String memo;
	/**
	 * Numeric stage code, mapped to a label by getStateToShow.
	 */
	int stage;
	String state;
	int actId;
	int removable;
	long endTime;
	String phone;

	public int getHelpId() {
		return helpId;
	}

	public String getTitle() {
		// TextUtils.isEmpty treats null and "" alike, so either one yields actName, which may
		// itself be null.
		return TextUtils.isEmpty(title) ? actName : title;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getDuration() {
		return duration;
	}

	public int getNeedAgeMin() {
		return needAgeMin;
	}

	public int getNeedAgeMax() {
		return needAgeMax;
	}

	public int getNeedSex() {
		return needSex;
	}

	public String getAddress() {
		// Never returns null; a missing address becomes "".
		return address == null ? "" : address;
	}

	public String getDemandAddress() {
		return demandAddress == null ? "" : demandAddress;
	}

	public String getTrueName() {
		return trueName;
	}

	public String getVolunteerPhone() {
		return volunteerPhone;
	}

	public String getMemo() {
		return memo;
	}

	public String getState() {
		return state;
	}

	public int getRemovable() {
		return removable;
	}

	public long getEndTime() {
		return endTime;
	}

	public int getStage(){
		return stage;
	}

	public String getPhone() {
		return phone;
	}

	@Override
	public String getTitleToShow() {
		return getTitle();
	}

	@Override
	public String getAddressToShow() {
		return getAddress();
	}

	@Override
	public String getDataToShow() {
		// String.valueOf on a long: duration 3 gives "3", and an unset duration gives "0".
		return String.valueOf(getDuration());
	}

	@Override
	public long getStartTimeToShow() {
		return getStartTime();
	}

	@Override
	public long getEndTimeToShow() {
		return getEndTime();
	}

	@Override
	public String getDurationToShow() {
		return String.valueOf(getDuration());
	}

	@Override
	public String getStateToShow() {
		// Stages 1, 2 and 3 each have their own label; 0 and every other value fall to "未确认时长".
		return getStage()==1?"评价求助者":
				getStage()==2?"确认时长":
				getStage()==3?"已评价":
				"未确认时长";
	}

	@Override
	public int getId() {
		// A helpId of 0 counts as unset: helpId 0 with actId 246 gives 246, while helpId 12 gives
		// 12.
		return getHelpId()==0?getActId():getHelpId();
	}

	public int getActId(){
		return actId;
	}

	public String getNeedSexToShow(){
		// 0 gives "不限", 1 gives "男", 2 gives "女", and any other code gives an empty string.
		return getNeedSex()==0?"不限":getNeedSex()==1?"男":getNeedSex()==2?"女":"";
	}
}
