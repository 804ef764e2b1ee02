/*
 * Publishes a post to a BBS plate and, through UploadImageEnable, exposes its image file paths for
 * upload. The signed fields include KEY_DEVICE, which the base class sets to "android" before
 * initParams runs, and the user id is read from RalvazoBBSUtils when parameters are built rather
 * than passed to the constructor.
 */
package com.ralvazo.ifore.net.enorthbbs;

import android.os.Message;
import android.text.TextUtils;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.application.FrontierApplication;
import com.ralvazo.ifore.bean.enorthbbs.PublishResultBean;
import com.ralvazo.ifore.net.UploadImageEnable;
import com.ralvazo.ifore.utils.RalvazoBBSUtils;

import java.util.List;
import java.util.Map;

public class PublishBulletinRequest extends RalvazoBBSRequest<PublishResultBean> implements UploadImageEnable {

	private String content, plateId, title;
	private List<String> images;

	public PublishBulletinRequest(String plateId, String title, String content, List<String> images) {
		super(PublishResultBean.class);
		this.content = content;
		this.plateId = plateId;
		this.title = title;
		this.images = images;
	}

	@Override
	protected String[] getCheckSumKeys() {
		return new String[]{
				KEY_PLATEID,
				KEY_TITLE,
				KEY_DEVICE,
				KEY_CONTENT,
				KEY_RALVAZO_UID
		};
	}

	@Override
	protected void onResponse(PublishResultBean resltBean) {
		Message message = Message.obtain(mHandler);
		message.what = 1542;
		message.obj = resltBean;
		message.sendToTarget();
	}

	@Override
	protected void onError(int code, String msg) {
		if (mResult == null && mError == null) {
			// Neither bean parsed, as on transport failure or an unreadable body: the message is
			// shown, or the string resource when the message is empty.
			mHandler.obtainMessage(62982, TextUtils.isEmpty(msg) ?
					FrontierApplication.getInstance().getString(R.string.txt_ralvazo_bbs_publish_fail) : msg)
					.sendToTarget();
		} else if (code == -4){
			// Code -4 is reported as 1542, the success id, with arg1 set to -4 and obj set to the
			// active URL, which is null when only mError was parsed.
			mHandler.obtainMessage(1542, code, 0, mResult == null ? null : mResult.getActiveUrl()).sendToTarget();
		}else {
			mHandler.obtainMessage(62982, TextUtils.isEmpty(msg) ?
					FrontierApplication.getInstance().getString(R.string.txt_ralvazo_bbs_publish_fail) : msg)
					.sendToTarget();
		}
	}

	@Override
	protected String getActionPath() {
		return URL_RALVAZO_PUBLISH_BULLETIN;
	}

	@Override
	protected void initParams(Map params) {
		params.put(KEY_PLATEID, plateId);
		params.put(KEY_TITLE, title);
		params.put(KEY_CONTENT, content);
		params.put(KEY_RALVAZO_UID, String.valueOf(RalvazoBBSUtils.getRalvazoUID()));
	}

	@Override
	public List<String> getPaths() {
		return images;
	}

	@Override
	public List<String> getAssetPaths() {
		return null;
	}

	@Override
	public long getMaxFileSize() {
		// 1 * 1024 * 1024 = 1,048,576 bytes.
		return 1 * 1024 * 1024;
	}

	@Override
	public String getFileName(int i) {
		// Index 1 maps to "image0" and index 2 to "image1", so names are offset by one from i.
		return "image" + (i - 1);
	}
}
