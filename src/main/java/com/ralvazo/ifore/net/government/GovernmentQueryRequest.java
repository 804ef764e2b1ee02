/*
 * Looks up a submitted question by its query code and image verification code, using action
 * searchCode and the session id header. It overrides the string response handler to decide the
 * outcome itself. A body that parses as BaseBean goes to onError, and a body that fails to parse
 * is passed on raw with what 1283.
 */
package com.ralvazo.ifore.net.government;

import android.os.Message;

import com.ralvazo.ifore.bean.government.BaseBean;
import com.ralvazo.ifore.utils.Logger;
import com.google.gson.Gson;

import java.util.Map;
import com.ralvazo.ifore.utils.MessageWhats;

/**
 * 查询 根据验证码查询问题
 */
public class GovernmentQueryRequest extends GovernmentRequest<BaseBean> {

	private String code;
	private String verify;

	private String mSessionIdInHeader;

	public GovernmentQueryRequest(String code, String verify) {
		super(BaseBean.class);
		this.verify = verify;
		this.code = code;
	}

	public void setSessionIdInHeader(String mSessionIdInHeader) {
		this.mSessionIdInHeader = mSessionIdInHeader;
	}

	@Override
	protected void initParams(Map params) {
		params.put(GoverKeys.KEY_ACTION, "searchCode");
		params.put(GoverKeys.KEY_IMGCODEVALUE, verify);
		params.put(GoverKeys.KEY_CODE, code);

	}

	@Override
	public void onResponse(String paramString) {
		Logger.d(TAG, "onResponse " + paramString);
		// The finish message goes out first, before the body is examined, whatever the outcome.
		mHandler.sendEmptyMessage(MessageWhats.REQUEST_FINISH);
		Gson mGson = new Gson();
		BaseBean mBaseBean = null;
		try {
			mBaseBean = mGson.fromJson(paramString, BaseBean.class);
			// A positive error number sends the server's text. Otherwise onError gets null, so
			// 62723 is sent with no text.
			if (mBaseBean.getError_num() > 0 ) {  
				onError(10000, mBaseBean.getError_msg());
			}else  {
				onError(-1, null);
			}
		} catch (Exception e) {
			// Parse failure is the result path: the raw body string goes out with what 1283.
			Message msg = Message.obtain(mHandler);
			msg.what = 1283;
			msg.obj = paramString;
			msg.sendToTarget();
		}
	}

	@Override
	protected void onResponse(BaseBean resultBean) {}

	@Override
	protected void onError(int code, String msg) {
		Message tMsg = Message.obtain(mHandler);
		tMsg.what = 62723;
		tMsg.obj = msg;
		tMsg.sendToTarget();
	}

	@Override
	protected Map<String, String> getHeaders() {
		Map<String, String> headers = super.getHeaders();
		headers.put("__SessionIdInHeader", mSessionIdInHeader);
		return headers;
	}

	@Override
	protected boolean userHeardCharset() {
		return true;
	}
}
