/*
 * Binds a volunteer account to the app user by sending the volunteer name, numeric volunteer user
 * id and password. Only the user id and volunteer name go into the token. Success stores the
 * returned user and posts 275 with it; failure posts 61715 with the server message as obj.
 */
package com.ralvazo.ifore.net.user;

import android.os.Message;

import com.ralvazo.ifore.bean.rootbean.RequestUserInfoBean;
import com.ralvazo.ifore.utils.CommonUtils;

import java.util.Map;

public class VolunteerBindQyRequest extends
		UserSystemRequest<RequestUserInfoBean> {
	private String voluntreerUname;
	private int volunteerUserid;
	private String password;

	public VolunteerBindQyRequest(String voluntreerUname, int volunteerUserId,
			String password) {
		super(RequestUserInfoBean.class);
		this.voluntreerUname = voluntreerUname;
		this.volunteerUserid = volunteerUserId;
		this.password = password;
	}

	@Override
	protected void onResponse(RequestUserInfoBean resultBean) {
		super.onResponse(resultBean);
		CommonUtils.setUser(resultBean.getResult());

		Message message = Message.obtain(mHandler);
		message.what = 275;
		message.obj = resultBean.getResult();
		message.sendToTarget();
	}

	@Override
	protected void onError(int code, String msg) {
		super.onError(code, msg);
		Message message = Message.obtain(mHandler);
		message.what = 61715;
		message.obj = msg;
		message.sendToTarget();
	}

	@Override
	protected String[] getTokenKeys() {
		// needLogin stays false here, so USER_ID is hashed only if something other than getParams
		// put it in the map; a null value is skipped.
		return new String[] { USER_ID, USER_VOLUNTEER_UNAME };
	}

	@Override
	protected void initParams(Map<String, String> params) {
		super.initParams(params);
		params.put(USER_VOLUNTEER_UNAME, voluntreerUname);
		// The int id is sent as its decimal string, so 1024 becomes "1024".
		params.put(VOLUNTEER_USER, String.valueOf(volunteerUserid));
		params.put(VOLUNTEER_PWD, password);
	}

	@Override
	protected String getApiUrl() {
		return URL_BIND_QY_USER;
	}
}
