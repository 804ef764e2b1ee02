/*
 * Parses a server JSON reply twice with Gson: first as BaseBean only to read resultCode, then,
 * when it equals CODE_SUCCESS (0), as the subclass's result class into mResult for onResponse,
 * otherwise as ErrorBean into mError for onError. Any parse failure is reported to onError with
 * code -1.
 */
package com.ralvazo.ifore.net.cmsrecord;

import com.ralvazo.ifore.bean.cmsrecord.BaseBean;
import com.ralvazo.ifore.bean.cmsrecord.ErrorBean;
import com.ralvazo.ifore.net.AppRequset;
import com.google.gson.Gson;

/**
 * CMS record request
 *
 * @param <T>
 *         result bean
 */
public abstract class CmsRecordRequest<T extends BaseBean> extends AppRequset {

	protected Class<T> mResultClass;
	protected T mResult;
	protected int mResultCode;
	protected ErrorBean mError;

	public static final int CODE_SUCCESS = 0;

	public CmsRecordRequest(Class<T> cls) {
		mResultClass = cls;
	}


	@Override
	protected void handleRespose(String response) {
		Gson gson = new Gson();
		try {
			BaseBean codeBean = gson.fromJson(response, BaseBean.class);
			// A null codeBean from an empty body throws here and is reported as -1.
			if (codeBean.resultCode == CODE_SUCCESS) {
				mResult = gson.fromJson(response, mResultClass);
				onResponse(mResult);
			} else {
				mError = gson.fromJson(response, ErrorBean.class);
				onError(mError.resultCode, mError.resultMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			onError(-1, "返回数据无法解析");
		}

	}

	@Override
	protected void handleError() {
	}

	protected abstract void onResponse(T resltBean);

	protected abstract void onError(int code, String msg);
}
