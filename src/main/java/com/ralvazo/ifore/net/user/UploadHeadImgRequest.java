/*
 * Uploads one head image file for the current user. On success it stores the returned user locally
 * and posts 263 with it; failure posts 61703. Through UploadImageEnable it exposes the single
 * local path, no asset paths, no size limit and a fixed file name. Its token is built by hand in
 * initParams, and getTokenKeys returns an empty array, so addToken leaves that token in place.
 */
package com.ralvazo.ifore.net.user;

import android.os.Message;

import com.ralvazo.ifore.bean.rootbean.RequestUserInfoBean;
import com.ralvazo.ifore.net.UploadImageEnable;
import com.ralvazo.ifore.utils.Coder;
import com.ralvazo.ifore.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UploadHeadImgRequest extends
		UserSystemRequest<RequestUserInfoBean> implements UserSystemKeys,
		UploadImageEnable {

	private String mHeadImage;

	public UploadHeadImgRequest(String headImagePaths) {
		super(RequestUserInfoBean.class);
		mHeadImage = headImagePaths;
	}

	@Override
	protected void onResponse(RequestUserInfoBean resultBean) {
		super.onResponse(resultBean);
		CommonUtils.setUser(resultBean.getResult());
		Message msg = Message.obtain(mHandler);
		msg.obj = resultBean.getResult();
		msg.what = 263;
		msg.sendToTarget();
	}

	@Override
	protected void onError(int errorCode, String error) {
		mHandler.sendEmptyMessage(61703);
	}


	@Override
	protected String[] getTokenKeys() {
		return new String[] {};
	}

	@Override
	protected String getApiUrl() {
		return URL_UserImage;
	}

	@Override
	protected void initParams(Map<String, String> params) {
		super.initParams(params);

		// The uid is read directly because this constructor leaves needLogin false.
		String uid = CommonUtils.getUId();
		params.put(USER_ID, uid);
		params.put("appid", "5005");
		// The token is the MD5 of uid, the literal headimg and the salt; for uid 42 the input is
		// 42headimg followed by the salt.
		params.put("token", Coder.md5(uid + "headimg" + CHECK_TOKEN_STR));

	}

	@Override
	public List<String> getPaths() {
		// Returns null, not an empty list, when no path was given.
		List<String> imagePaths = null;
		if (mHeadImage != null) {
			imagePaths = new ArrayList<String>();
			imagePaths.add(mHeadImage);
		}
		return imagePaths;
	}

	@Override
	public List<String> getAssetPaths() {
		return null;
	}

	@Override
	public long getMaxFileSize() {
		// Long.MAX_VALUE places no cap on the file size.
		return Long.MAX_VALUE;
	}

	@Override
	public String getFileName(int suffix) {

		// suffix is ignored, so every upload is named headimg.
		return "headimg";
	}

}
