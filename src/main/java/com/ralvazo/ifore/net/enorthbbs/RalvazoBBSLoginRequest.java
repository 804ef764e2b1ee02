/*
 * Logs in to the BBS with a user name and password, both signed. A normal reply reaches mHandler
 * as 1537; other parsed replies also go out as 1537, with the code in arg1, after the password is
 * saved; only an unparsed reply produces 62977.
 */
package com.ralvazo.ifore.net.enorthbbs;

import com.ralvazo.ifore.bean.enorthbbs.RalvazoLoginBean;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.SharedPreferenceUtil;

import java.util.Map;

public class RalvazoBBSLoginRequest extends RalvazoBBSRequest<RalvazoLoginBean> implements RalvazoBBSKeys {

	private String ralvazoUname, password;

	public RalvazoBBSLoginRequest(String ralvazo_uname, String password) {
		super(RalvazoLoginBean.class);
		this.ralvazoUname = ralvazo_uname;
		this.password = password;
	}

	@Override
	protected String[] getCheckSumKeys() {
		return new String[]{KEY_RALVAZO_UNAME, KEY_PASSWORD};
	}

	@Override
	protected void onResponse(RalvazoLoginBean resltBean) {
		mHandler.obtainMessage(1537, resltBean.getCode(), 0, resltBean).sendToTarget();
	}

	@Override
	protected void onError(int code, String msg) {
		if (mResult == null) {
			mHandler.sendEmptyMessage(62977);
		} else {
			SharedPreferenceUtil.saveString("enorthbbspsw", password);
			// Code 2 is not the base class's normal code, so it arrives here, yet the returned
			// user data is still passed to CommonUtils.login.
			if (mResult.getCode() == 2){
				CommonUtils.login(mResult.getResult().getData());
			}
			mHandler.obtainMessage(1537, mResult.getCode(), 0, mResult).sendToTarget();
		}
	}

	@Override
	protected String getActionPath() {
		return URL_RALVAZO_BBS_LOGIN;
	}

	@Override
	protected void initParams(Map<String, String> params) {
		params.put(KEY_RALVAZO_UNAME, ralvazoUname);
		params.put(KEY_PASSWORD, password);
	}

	@Override
	protected boolean userHeardCharset() {
		return true;
	}
}
