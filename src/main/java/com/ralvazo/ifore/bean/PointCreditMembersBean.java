/*
 * Extends JifenBaseBean with one data field holding a PointCreditMembersKeyBean, behind a plain
 * getter and setter.
 */
package com.ralvazo.ifore.bean;

/**
 * 积分系统查询积分添加积分请求网络返回bean
 */
public class PointCreditMembersBean extends JifenBaseBean {

	public PointCreditMembersKeyBean data;

	public PointCreditMembersKeyBean getData() {
		return data;
	}

	public void setData(PointCreditMembersKeyBean data) {
		this.data = data;
	}

}
