/*
 * Sends a new gender string to the modify-gender endpoint, with the user id and gender as token
 * keys. Success stores the returned user and posts 272 with the result code in arg1. Unlike the
 * birthday request, obj is the whole result bean and not the user. Failure posts 61712 with the
 * code and message.
 */
package com.ralvazo.ifore.net.user;

import android.os.Message;

import com.ralvazo.ifore.bean.rootbean.RequestUserInfoBean;
import com.ralvazo.ifore.utils.CommonUtils;

import java.util.Map;

public class SetUserGenderRequest extends UserSystemRequest<RequestUserInfoBean> {
	
	private String gender ;

	public SetUserGenderRequest(String gender) {
		super(RequestUserInfoBean.class);
		this.gender = gender;
	}
	
	@Override
	protected void initParams(Map<String, String> params) {
		super.initParams(params);
		params.put(USER_GENDER, gender);
	}

	@Override
	protected void onResponse(RequestUserInfoBean resultBean) {
		super.onResponse(resultBean);
		CommonUtils.setUser(resultBean.getResult());
		Message.obtain(mHandler, 272, mResult.getCode() , 0 ,mResult).sendToTarget();
	}

	@Override
	protected void onError(int code, String msg) {
		super.onError(code, msg);
		Message.obtain(mHandler, 61712, code , 0 ,msg).sendToTarget();
	}

	@Override
	protected String[] getTokenKeys() {
		// needLogin stays false here, so USER_ID counts toward the token only if something else
		// put it in the map.
		return new String[]{USER_ID, USER_GENDER};
	}
	
	@Override
	protected String getApiUrl() {
		return URL_MODIFY_GENDER; 
	}
}
