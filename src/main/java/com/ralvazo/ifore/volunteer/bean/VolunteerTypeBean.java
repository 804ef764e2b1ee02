package com.ralvazo.ifore.volunteer.bean;

/**
 * 
 * <p> 功能: 保存登录的志愿者数据 </p>
 */
public class VolunteerTypeBean extends BaseBean{
	
	private VolunteerTypeRusult result;
	/**
	 * Holds only the volunteer type string; getData() returns it.
	 */
	class VolunteerTypeRusult extends BaseResult{
		private String volunteerType;

		@Override
		public Object getData() {
			return volunteerType;
		}
	}
	
}
