/*
 * Base for BBS requests: getUrl joins the configured host with the subclass's action path,
 * getParams assembles common and subclass parameters and signs them, and handleRespose parses the
 * reply and dispatches to onResponse or onError. Subclasses provide the action path, their
 * parameters, the names of the parameters to sign and the two callbacks, which run after mResult,
 * mError and mResultCode are set.
 */
package com.ralvazo.ifore.net.enorthbbs;

import com.ralvazo.ifore.bean.enorthbbs.BaseBean;
import com.ralvazo.ifore.config.ConfigManager;
import com.ralvazo.ifore.net.AppRequset;
import com.ralvazo.ifore.utils.JsonUtils;
import com.ralvazo.ifore.utils.ralvazo.RalvazoSecurityUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public abstract class RalvazoBBSRequest<T extends BaseBean> extends AppRequset implements RalvazoBBSKeys {
	
	/**
	 * The only code treated as success.
	 */
	static int CODE_NORMAL = 1;
	
	protected Class<T> mResultClass;
	protected T mResult;
	protected int mResultCode;
	protected BaseBean mError;

	public static int CODE_MODETH_ERROR = -999997;
	/** 请求缺少参数 */
	public static int CODE_LACK_PARAMS = -999998;
	/** 其他错误情况 */
	public static int CODE_COMMON_ERROR = -999999;

	public RalvazoBBSRequest(Class<T> cls) {
		mResultClass = cls;
	}

	@Override
	protected void handleError() {
		onError(-65535, "发送过程错误");
	}

	@Override
	protected void handleRespose(String response) {
		// Session and seed are refreshed from the raw reply before parsing, so even an error reply
		// that carries them updates the security state.
		RalvazoSecurityUtils.updateSession(JsonUtils.optString(response, "result", KEY_SESSION_ID));
		RalvazoSecurityUtils.updateSeed(JsonUtils.optString(response, "result", "seed"));
		Gson gson = new Gson();
		try {
			mResult = gson.fromJson(response, mResultClass);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				mError = gson.fromJson(response, BaseBean.class);
			} catch (Exception e2) {
				e.printStackTrace();
			}
		}

		// If neither bean parsed, mResultCode keeps its prior value, initially 0, so an unreadable
		// body is reported as onError(0, "").
		if (mResult != null) {
			mResultCode = mResult.getCode();
		} else if (mError != null) {
			mResultCode = mError.getCode();
		}

		if (mResult != null && mResultCode == CODE_NORMAL) {
			onResponse(mResult);
		} else {
			String msg = "";
			if(mError != null) {
				msg = mError.getMessage();
			}else if(mResult != null){
				msg = mResult.getMessage();
			}
			onError(mResultCode, msg);
		}
	}

	@Override
	public String getUrl() {
		return ConfigManager.instance().getIforeRalvazoBBSHost() + getActionPath();
	}
	
	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();

		RalvazoSecurityUtils.addRalvazoCommonParams(params, RalvazoSecurityUtils.FLAG_ADD_SESSION_ID);

		params.put(KEY_DEVICE, "android");
		
		initParams(params);
		// The checksum is computed only after initParams, so the signed keys can refer to subclass
		// values.
		String token = RalvazoSecurityUtils.creatCheckSum(params, getCheckSumKeys());
		if (token != null) {
			params.put(KEY_CHECK_SUM, token);
		}
		return params;
	}

	@Override
	protected boolean userHeardCharset() {
		return true;
	}

	protected abstract String[] getCheckSumKeys();

	protected abstract String getActionPath();

	protected abstract void initParams(Map<String, String> params);

	protected abstract void onResponse(T resltBean);

	protected abstract void onError(int code, String msg);
}
