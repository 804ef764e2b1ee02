/*
 * Wraps a list of PingLunStatusBean in a public field named Status, with a capital S.
 */
package com.ralvazo.ifore.bean;

import java.util.List;

public class PingLunListDataBean {

	public List<PingLunStatusBean> Status;

	public List<PingLunStatusBean> getStatus() {
		return Status;
	}
	public void setStatus(List<PingLunStatusBean> status) {
		this.Status = status;
	}
}
