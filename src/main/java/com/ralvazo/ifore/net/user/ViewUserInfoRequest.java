/*
 * Fetches a user's profile by user id, which is both the parameter and the only token key. On
 * success the truename is URL-decoded as UTF-8, the user is stored locally, and 262 is posted with
 * it. Failure posts 61702.
 */
package com.ralvazo.ifore.net.user;

import android.os.Message;

import com.ralvazo.ifore.bean.rootbean.RequestUserInfoBean;
import com.ralvazo.ifore.utils.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

public class ViewUserInfoRequest extends UserSystemRequest<RequestUserInfoBean> {

	private String mUserId;

	public ViewUserInfoRequest(String userId) {
		super(RequestUserInfoBean.class);
		this.mUserId = userId;

	}

	@Override
	protected void onResponse(RequestUserInfoBean resultBean) {
		super.onResponse(resultBean);
		try {
			// Decoding comes before setUser so the stored copy has the decoded name. If decoding
			// throws, setUser is skipped but 262 is still posted.
			String trueName = mResult.getResult().getTruename();
			if (trueName != null) {
				trueName = URLDecoder.decode(trueName, "utf-8");
			}
			mResult.getResult().setTruename(trueName);
			CommonUtils.setUser(mResult.getResult());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Message msg = Message.obtain(mHandler);
		msg.what = 262;
		msg.obj = resultBean.getResult();
		msg.sendToTarget();

	}

	@Override
	protected void onError(int code, String msg) {
		mHandler.sendEmptyMessage(61702);
	}

	@Override
	protected String getApiUrl() {
		return URL_NEW_GET_USERINFO;
	}

	@Override
	protected void initParams(Map<String, String> params) {
		super.initParams(params);
		params.put(USER_ID, mUserId);
	}

	@Override
	protected String[] getTokenKeys() {
		return new String[] { USER_ID, };
	}

}
