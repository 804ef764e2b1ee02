/*
 * Sends a new birthday, as the decimal string of a long, to the modify-birthday endpoint, with the
 * user id and birthday as token keys. Success stores the returned user locally and posts 273 with
 * the result code in arg1 and the user in obj. Failure posts 61713 with the code and message.
 */
package com.ralvazo.ifore.net.user;

import android.os.Message;

import com.ralvazo.ifore.bean.rootbean.RequestUserInfoBean;
import com.ralvazo.ifore.utils.CommonUtils;

import java.util.Map;

public class SetUserBirthdayRequest extends UserSystemRequest<RequestUserInfoBean> {
	
	private long birthday ;
	public SetUserBirthdayRequest(long birthday ){
		super(RequestUserInfoBean.class);
		this.birthday = birthday;
	}
	
	@Override
	protected void initParams(Map<String, String> params) {
		super.initParams(params);
		params.put(USER_BIRTHDAY, String.valueOf(birthday));
	}

	@Override
	protected void onResponse(RequestUserInfoBean resultBean) {
		super.onResponse(resultBean);
		CommonUtils.setUser(resultBean.getResult());
		Message.obtain(mHandler, 273, mResult.getCode() , 0 ,mResult.getResult()).sendToTarget();
		
	}

	@Override
	protected void onError(int code, String msg) {
		super.onError(code, msg);
		Message.obtain(mHandler, 61713, code , 0 ,msg).sendToTarget();
	}

	@Override
	protected String[] getTokenKeys() {
		// This constructor leaves needLogin false, so getParams does not itself put USER_ID;
		// addToken skips any key whose value is null.
		return new String[]{USER_ID, USER_BIRTHDAY};
	}
	
	@Override
	protected String getApiUrl() {
		return URL_MODIFY_BIRTHDAY; 
	}
}
