/*
 * Response whose nested result's data is a VolunteerValidateBean; getResult() narrows the base
 * return type so callers reach getData() without casting.
 */
package com.ralvazo.ifore.volunteer.bean;

/**
 * 
 * <p> 功能: 登录的志愿者数据验证 </p>
 */
public class VolunteerValidateResponse extends BaseBean{

	VolunteerValidateResult result;
	
	@Override
	public VolunteerValidateResult getResult() {
		return result;
	}

	public class VolunteerValidateResult extends BaseResult<VolunteerValidateBean>{

		private VolunteerValidateBean data;

		@Override
		public VolunteerValidateBean getData() {
			return data;
		}
	}
}
