/*
 * Adds one public data field of type PointCaoZuoDataBean to whatever JifenBaseBean already holds.
 */
package com.ralvazo.ifore.bean;

/**
 * 积分系统添加新闻操作请求网络返回bean
 */
public class PointCaoZuoBean extends JifenBaseBean {

	public PointCaoZuoDataBean data;

	public PointCaoZuoDataBean getData() {
		return data;
	}

	public void setData(PointCaoZuoDataBean data) {
		this.data = data;
	}
}
