/*
 * Asks the BBS server whether an email is usable, sending it unsigned because no checksum keys are
 * listed. Success reaches mHandler as message 1547 with the server code in arg1; failures go out
 * as 62987.
 */
package com.ralvazo.ifore.net.enorthbbs;

import com.ralvazo.ifore.bean.enorthbbs.BaseBean;

import java.util.Map;

public class CheckUserEmail extends RalvazoBBSRequest<BaseBean> {

	private String email;

	public CheckUserEmail(String email){
		super(BaseBean.class);
		this.email = email;
	}

	@Override
	protected String[] getCheckSumKeys() {
		return new String[0];
	}

	@Override
	protected void onResponse(BaseBean resltBean) {
		mHandler.obtainMessage(1547, resltBean.getCode(), 0, resltBean).sendToTarget();
	}

	@Override
	protected void onError(int code, String msg) {
		// mResult is null when transport failed or the body did not parse; otherwise it holds a
		// reply whose code was not the normal one.
		if(mResult == null) {
			mHandler.sendEmptyMessage(62987);
		}else{
			mHandler.obtainMessage(62987, mResult.getCode(), 0, mResult).sendToTarget();
		}
	}

	@Override
	protected String getActionPath() {
		return URL_RALVAZO_CHECK_USER_EMAIL;
	}

	@Override
	protected void initParams(Map<String, String> params) {
		params.put(KEY_EMAIL, email);
	}
}
