/*
 * Response wrapper that carries an IforeService as its result, with both a getter and a setter.
 */
package com.ralvazo.ifore.bean.rootbean;

import com.ralvazo.ifore.bean.IforeService;

public class IforeServiceBean extends BaseBean {

	private IforeService result;

	public IforeService getResult() {
		return result;
	}

	public void setResult(IforeService result) {
		this.result = result;
	}
	
}
