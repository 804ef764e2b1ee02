/*
 * Verifies a mobile number with an SMS code for a given BBS user id, and all three parameters are
 * covered by the checksum.
 */
package com.ralvazo.ifore.net.enorthbbs;

import com.ralvazo.ifore.bean.enorthbbs.RalvazoUserBean;
import com.ralvazo.ifore.utils.CommonUtils;

import java.util.Map;

public class CheckUserMobileRequest extends RalvazoBBSRequest<RalvazoUserBean> implements RalvazoBBSKeys {

	private String phone, code, ralvazoUid;

	public CheckUserMobileRequest(String phone, String code, String ralvazoUid) {
		super(RalvazoUserBean.class);
		this.phone = phone;
		this.code = code;
		this.ralvazoUid = ralvazoUid;
	}

	@Override
	protected String[] getCheckSumKeys() {
		return new String[]{KEY_MOBILE, KEY_SMS_CODE, KEY_RALVAZO_UID};
	}

	@Override
	protected void onResponse(RalvazoUserBean resltBean) {
		// The user data from the reply is stored through CommonUtils.setUser before the 1545
		// message is sent, so handlers of that message can read it.
		CommonUtils.setUser(resltBean.getResult().getData());
		mHandler.obtainMessage(1545, resltBean.getCode(), 0, resltBean).sendToTarget();
	}

	@Override
	protected void onError(int code, String msg) {
		// A null mResult yields an empty 62985; a parsed reply with a non-normal code is passed
		// along with that code in arg1.
		if (mResult == null) {
			mHandler.sendEmptyMessage(62985);
		} else {
			mHandler.obtainMessage(62985, mResult.getCode(), 0, mResult).sendToTarget();
		}
	}

	@Override
	protected String getActionPath() {
		return URL_RALVAZO_CHECK_USER_MOBILE;
	}

	@Override
	protected void initParams(Map<String, String> params) {
		params.put(KEY_MOBILE, phone);
		params.put(KEY_SMS_CODE, code);
		params.put(KEY_RALVAZO_UID, ralvazoUid);
	}
}
