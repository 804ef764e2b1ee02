/*
 * Response wrapping one UserTagsResultBean as its result, with a getter and a setter.
 */
package com.ralvazo.ifore.bean.rootbean;

import com.ralvazo.ifore.bean.UserTagsResultBean;

public class TUserTagsListBean extends BaseBean{
	private UserTagsResultBean result;
	
	public UserTagsResultBean getResult() {
		return result;
	}
	
	public void setResult(UserTagsResultBean result) {
		this.result = result;
	}
}
