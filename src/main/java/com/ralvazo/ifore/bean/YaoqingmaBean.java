/*
 * Extends JifenBaseBean with one data field holding a YaoqingmaCodeBean.
 */
package com.ralvazo.ifore.bean;

public class YaoqingmaBean extends JifenBaseBean {

	public YaoqingmaCodeBean data;

	public YaoqingmaCodeBean getData() {
		return data;
	}

	public void setData(YaoqingmaCodeBean data) {
		this.data = data;
	}

}
