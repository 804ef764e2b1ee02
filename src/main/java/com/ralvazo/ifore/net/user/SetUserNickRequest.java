/*
 * Changes the user's display name through the truename parameter. Because it is built with
 * needLogin, the user id is sent and hashed with the name into the token. Success stores the
 * returned user and posts 264 with it.
 */
package com.ralvazo.ifore.net.user;

import android.os.Message;

import com.ralvazo.ifore.bean.rootbean.RequestUserInfoBean;
import com.ralvazo.ifore.utils.CommonUtils;

import java.util.Map;

public class SetUserNickRequest extends UserSystemRequest<RequestUserInfoBean> {

	private String mNick;

	public SetUserNickRequest(String nick) {
		super(RequestUserInfoBean.class, true);
		mNick = nick;
	}

	@Override
	protected void onResponse(RequestUserInfoBean resultBean) {
		super.onResponse(resultBean);
		CommonUtils.setUser(resultBean.getResult());

		Message msg = Message.obtain(mHandler);
		msg.what = 264;
		msg.obj = resultBean.getResult();
		msg.sendToTarget();
	}

	@Override
	protected void onError(int code, String msg) {
		// Code -100110 gets its own message, 268; every other failure posts 61704. Neither message
		// carries the code or the text.
		if(code==-100110){
			mHandler.sendEmptyMessage(268);
		}else{
			mHandler.sendEmptyMessage(61704);
		} 
	}

	@Override
	protected String getApiUrl() {
		return URL_UserNickname;
	}

	@Override
	protected void initParams(Map<String, String> params) {
		super.initParams(params);
		params.put(USER_TRUENAME, mNick);
	}

	@Override
	protected String[] getTokenKeys() {
		return new String[] { USER_ID, USER_TRUENAME, };
	}

}
