/*
 * Second registration step: sends user name, email, password, the same password again as
 * repassword, and the app user id. Only four of those five are signed, since KEY_REPASSWORD is
 * left out of the checksum keys.
 */
package com.ralvazo.ifore.net.enorthbbs;

import com.ralvazo.ifore.bean.enorthbbs.RalvazoUserBean;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.Logger;
import com.ralvazo.ifore.utils.SharedPreferenceUtil;

import java.util.Map;

public class RegistRalvazoBBSUserStep2Request extends RalvazoBBSRequest<RalvazoUserBean> implements RalvazoBBSKeys{

	private String userName, email, password;
	
	
	public RegistRalvazoBBSUserStep2Request(String userName, String email, String password) {
		super(RalvazoUserBean.class);
		this.userName = userName;
		this.email = email;
		this.password = password;
	}

	@Override
	protected String[] getCheckSumKeys() {
		return new String[]{
				KEY_RALVAZO_UNAME,
				KEY_PASSWORD,
				KEY_EMAIL,
				KEY_IFORE_UID
		};
	}

	@Override
	protected void onResponse(RalvazoUserBean resltBean) {
		// Success mirrors step 1, saving the password and posting 1538, but takes the user from
		// getUser() rather than getResult().getData().
		SharedPreferenceUtil.saveString("enorthbbspsw", password);
		CommonUtils.setUser(resltBean.getUser());
		mHandler.obtainMessage(1538, resltBean.getCode(), 0,resltBean).sendToTarget();
	}

	@Override
	protected void onError(int code, String msg) {
		// An unparsed reply gives an empty 62978; a parsed one carries the server message.
		if (mResult == null){
			mHandler.sendEmptyMessage(62978);
		}else {
			mHandler.obtainMessage(62978, mResult == null ?  "注册失败" : mResult.getMessage()).sendToTarget();
		}
	}

	@Override
	protected String getActionPath() {
		return URL_RALVAZO_REGIST_AND_BIND_IFORE_STEP2;
	}

	@Override
	protected void initParams(Map<String, String> params) {
		params.put(KEY_RALVAZO_UNAME, userName);
		params.put(KEY_PASSWORD, password);
		params.put(KEY_EMAIL, email);
		params.put(KEY_REPASSWORD, password);
		Logger.d("CommonUtils.getUId() ----- ",CommonUtils.getUId());
		params.put(KEY_IFORE_UID, CommonUtils.getUId());
	}
}
