/*
 * Asks the BBS server whether the current app user, identified by CommonUtils.getUId(), is bound
 * to a BBS account. That id is the only signed parameter; replies reach mHandler as 1544 on
 * success or 62984 on error, with the server code in arg1 whenever a bean was parsed.
 */
package com.ralvazo.ifore.net.enorthbbs;

import com.ralvazo.ifore.bean.enorthbbs.CheckUserBean;
import com.ralvazo.ifore.utils.CommonUtils;

import java.util.Map;

public class CheckUserIsBinded extends RalvazoBBSRequest<CheckUserBean>{


	public CheckUserIsBinded() {
		super(CheckUserBean.class);
	}

	@Override
	protected String[] getCheckSumKeys() {
		return new String[]{KEY_IFORE_UID};
	}

	@Override
	protected void onResponse(CheckUserBean resltBean) {
		mHandler.obtainMessage(1544,resltBean.getCode(),0,resltBean).sendToTarget();
	}

	@Override
	protected void onError(int code, String msg) {
		if(mResult == null) {
			mHandler.sendEmptyMessage(62984);
		}else{
			mHandler.obtainMessage(62984, mResult.getCode(), 0, mResult).sendToTarget();
		}
	}

	@Override
	protected String getActionPath() {
		return URL_RALVAZO_CHECK_USER_BIND;
	}

	@Override
	protected void initParams(Map<String, String> params) {
		params.put(KEY_IFORE_UID,CommonUtils.getUId());
	}
}
