/*
 * Base for user-system responses, adding two check strings on top of BaseBean.
 */
package com.ralvazo.ifore.bean.rootbean;

public class BaseUserSystemBean extends BaseBean {

	protected String sn_check_login;
	protected String sn_check_previous;

	public String getSn_check_login() {
		return sn_check_login;
	}

	/**
	 * Despite its name, this setter writes sn_check_login.
	 */
	public void setSn_code_login(String sn_check_login) {
		this.sn_check_login = sn_check_login;
	}

	public String getSn_check_preview() {
		return sn_check_previous;
	}

	/**
	 * Writes sn_check_previous, the field that getSn_check_preview returns.
	 */
	public void setSn_code_preview(String sn_check_previous) {
		this.sn_check_previous = sn_check_previous;
	}

}
