/*
 * Checks whether a BBS user name is available, sent unsigned, and reports 1546 or 62986 to
 * mHandler with the server code in arg1 whenever a bean exists.
 */
package com.ralvazo.ifore.net.enorthbbs;

import android.text.TextUtils;

import com.ralvazo.ifore.bean.enorthbbs.CheckUserNameBean;
import com.ralvazo.ifore.utils.SharedPreferenceUtil;

import java.util.Map;

public class CheckUserNameRequest extends RalvazoBBSRequest<CheckUserNameBean> implements RalvazoBBSKeys {

	private String userName;

	public CheckUserNameRequest(String name) {
		super(CheckUserNameBean.class);
		userName = name;
	}

	@Override
	protected String[] getCheckSumKeys() {
		return new String[0];
	}

	@Override
	protected void onResponse(CheckUserNameBean resltBean) {
		// The session id is persisted only when the reply has a result with a non-empty id, so a
		// missing value leaves any saved one unchanged; the handler is notified either way.
		if (resltBean.getResult() != null && !TextUtils.isEmpty(resltBean.getResult().getRalvazoSessionId())) {
			//保存sessionId
			SharedPreferenceUtil.saveRalvazoBBSRequestSessionId(resltBean.getResult().getRalvazoSessionId());
		}
		mHandler.obtainMessage(1546, resltBean.getCode(), 0, resltBean).sendToTarget();

	}

	@Override
	protected void onError(int code, String msg) {
		if (mResult == null) {
			mHandler.sendEmptyMessage(62986);
		} else {
			mHandler.obtainMessage(62986, mResult.getCode(), 0, mResult).sendToTarget();
		}
	}

	@Override
	protected String getActionPath() {
		return URL_RALVAZO_CHECK_USER_NAME;
	}

	@Override
	protected void initParams(Map<String, String> params) {
		params.put(KEY_RALVAZO_UNAME, userName);
	}
}
