/*
 * Holds a single PointCreditMembersDataBean in the field extcredits1.
 */
package com.ralvazo.ifore.bean;

/**
 * 积分系统查询积分添加积分请求网络返回bean 中data下的积分项
 */
public class PointCreditMembersKeyBean {

	public PointCreditMembersDataBean extcredits1;

	/**
	 * The accessors are named without the trailing 1, so JavaBeans introspection sees a property
	 * called extcredits.
	 */
	public PointCreditMembersDataBean getExtcredits() {
		return extcredits1;
	}

	public void setExtcredits(PointCreditMembersDataBean extcredits1) {
		this.extcredits1 = extcredits1;
	}

}
