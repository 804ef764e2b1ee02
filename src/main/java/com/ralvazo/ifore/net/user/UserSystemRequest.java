/*
 * Base for the user-system requests. It builds the parameter map, signs it with an MD5 token,
 * forms the URL, and keeps the session id, seed and check values up to date across calls.
 * getParams works in a fixed order: appid, the optional user id, the common security params, the
 * subclass's initParams, the two saved check values, and finally the token over getTokenKeys. Raw
 * responses update the session id and seed before reaching the base class, and typed responses
 * store any non-empty check values; an override that skips super.onResponse loses that step.
 */
package com.ralvazo.ifore.net.user;

import android.text.TextUtils;

import com.ralvazo.ifore.bean.rootbean.BaseUserSystemBean;
import com.ralvazo.ifore.config.ConfigManager;
import com.ralvazo.ifore.net.BeanResultRequest;
import com.ralvazo.ifore.utils.Coder;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.JsonUtils;
import com.ralvazo.ifore.utils.SharedPreferenceUtil;
import com.ralvazo.ifore.utils.ralvazo.RalvazoSecurityUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class UserSystemRequest<T extends BaseUserSystemBean> extends
		BeanResultRequest<T> implements UserSystemKeys {

	/**
	 * Set by the two-argument constructor; when true, getParams adds the current user id.
	 */
	protected boolean mNeedLogin;

	public UserSystemRequest(Class<T> cls) {
		this(cls, false);
	}

	public UserSystemRequest(Class<T> cls, boolean needLogin) {
		super(cls);
		mNeedLogin = needLogin;
	}

	@Override
	public void onResponse(String response) {
		// Session id and seed are refreshed from the raw JSON before the response is passed to the
		// base class.
		RalvazoSecurityUtils.updateSession(JsonUtils.optString(response,
				UserSystemKeys.RALVAZO_SESSION_ID));
		RalvazoSecurityUtils.updateSeed(JsonUtils.optString(response,
				"seed"));
		super.onResponse(response);
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();

		params.put("appid", String.valueOf(5005));

		if (mNeedLogin) {
			String uid = CommonUtils.getUId();
			params.put(USER_ID, uid);
		}

		RalvazoSecurityUtils.addRalvazoCommonParams(params,
				RalvazoSecurityUtils.FLAG_ADD_SESSION_ID);
		// initParams runs after the common params, so a subclass value under the same key replaces
		// them. It runs before the token, so its values can be hashed.
		initParams(params);

		// This is true unless a subclass overrides it; the values sent are the ones onResponse(T)
		// saved from an earlier reply.
		if (isUserSystemSafeCodeNeeded()) {
			String snLogin = SharedPreferenceUtil
					.getUserSystemCodeSnCheckLogin();
			String snPrevious = SharedPreferenceUtil
					.getUserSystemCodeSnCheckPrevious();
			params.put(SN_CHECK_LOGIN, snLogin);
			params.put(SN_CHECK_PREVIOUS, snPrevious);
		}

		// This must come last, because the token reads values already in the map.
		addToken(params, getTokenKeys());

		return params;
	}

	protected void initParams(Map<String, String> params) {

	}

	protected boolean isUserSystemSafeCodeNeeded() {
		return true;
	}

	// token = md5 of the listed parameter values in order, followed by the salt
	protected void addToken(Map<String, String> params, String[] tokenKeys) {
		// With an empty key list no token is added, so a token set in initParams, as
		// UploadHeadImgRequest does, is not overwritten.
		if (tokenKeys.length == 0) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (String key : tokenKeys) {
			String value = params.get(key);
			// Missing keys add nothing: with keys {userid, gender} and only gender=1 in the map,
			// the hash input is 1 followed by the salt.
			if (value != null) {
				sb.append(value);
			}
		}
		sb.append(CHECK_TOKEN_STR);
		String token = Coder.md5(sb.toString());
		params.put("token", token);
	}

	protected abstract String getApiUrl();

	@Override
	public String getUrl() {
		// For ViewUserInfoRequest this is the configured user host + qian_yan/api/ + getUserInfo.
		return getHost() + getApiPath() + getApiUrl();
	}

	protected String getHost() {
		return ConfigManager.instance().getIforeUserHost();
	}

	protected String getApiPath() {
		return API_PATH;
	}

	@Override
	protected void handleRespose(String response) {
		super.handleRespose(response);
	}

	protected abstract String[] getTokenKeys();

	@Override
	protected void onResponse(T resultBean) {
		// Empty values are ignored, so a reply without them keeps the stored ones.
		if (!TextUtils.isEmpty(mResult.getSn_check_login())) {
			SharedPreferenceUtil.saveUserSystemCodeSnCheckLogin(mResult
					.getSn_check_login());
		}
		if (!TextUtils.isEmpty(mResult.getSn_check_preview())) {
			SharedPreferenceUtil.saveUserSystemCodeSnCheckPreviou(mResult
					.getSn_check_preview());
		}
	}

	/**
	 * This default does nothing, so each subclass decides which failure message to post.
	 */
	@Override
	protected void onError(int code, String msg) {

	}
}
