/*
 * First registration step: creates a BBS account from a user name and password and binds it to the
 * current app user id, with all three signed. Success saves the password under "enorthbbspsw",
 * stores the returned user data and posts 1538; any failure posts 62978 with the server message or
 * a fixed fallback text.
 */
package com.ralvazo.ifore.net.enorthbbs;

import com.ralvazo.ifore.bean.enorthbbs.RalvazoUserBean;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.SharedPreferenceUtil;

import java.util.Map;

public class RegistRalvazoBBSUserStep1Request extends RalvazoBBSRequest<RalvazoUserBean> implements RalvazoBBSKeys{

	private String userName, password;
	
	
	public RegistRalvazoBBSUserStep1Request(String userName, String password) {
		super(RalvazoUserBean.class);
		this.userName = userName;
		this.password = password;
	}

	@Override
	protected String[] getCheckSumKeys() {
		return new String[]{
				KEY_RALVAZO_UNAME,
				KEY_PASSWORD,
				KEY_IFORE_UID
		};
	}

	@Override
	protected void onResponse(RalvazoUserBean resltBean) {
		SharedPreferenceUtil.saveString("enorthbbspsw", password);

		// The user is updated only when the reply has a result object.
		if (resltBean != null && resltBean.getResult() != null) {
			CommonUtils.setUser(resltBean.getResult().getData());
		}
		mHandler.obtainMessage(1538, resltBean.getCode(), 0,resltBean).sendToTarget();
	}

	@Override
	protected void onError(int code, String msg) {
		mHandler.obtainMessage(62978, mResult == null ?  "绑定失败" : mResult.getMessage()).sendToTarget();
	}

	@Override
	protected String getActionPath() {
		return URL_RALVAZO_REGIST_AND_BIND_IFORE_STEP1;
	}

	@Override
	protected void initParams(Map<String, String> params) {
		params.put(KEY_RALVAZO_UNAME, userName);
		params.put(KEY_PASSWORD, password);
		params.put(KEY_IFORE_UID, CommonUtils.getUId());
	}
}
