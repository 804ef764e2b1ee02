/*
 * Submits a help request to a chosen department with contact details, address, a phone
 * verification code and optional images, and reports the outcome to mHandler. initParams builds
 * the addq form, getHeaders adds the session id stored by setSessionIdInHeader, and the charset is
 * GBK. handleRespose decides the outcome from the raw body. A parsed result with error number 0
 * and a non-empty data list posts its first entry with what 1282. Every other case posts 62722
 * with whatever error text was recovered, which may be null.
 */
package com.ralvazo.ifore.net.government;

import android.os.Message;

import com.ralvazo.ifore.bean.government.BaseBean;
import com.ralvazo.ifore.bean.government.CommitResultBean;
import com.ralvazo.ifore.net.UploadImageEnable;
import com.ralvazo.ifore.utils.Logger;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

/**
 * 提交问题
 */
public class GovernmentCommitRequest extends GovernmentRequest<CommitResultBean> implements GoverKeys, UploadImageEnable {

	private String content;
	private String email;
	private String mobile;
	private String title;
	private String verify;
	private String name;
	private String deptId;
	private List<String> images;
	/**
	 * Sent as open, "1" for true and "0" for false.
	 */
	private boolean isPublic;
	// 部委信访中的额外字段 区、乡、详细地址
	private String qu;
	private String jiedao;
	private String addrDetail;
	private String smsCode;

	/**
	 * Stays null unless setSessionIdInHeader runs before the headers are built.
	 */
	private String mSessionIdInHeader;

	/**
	 * 1024 * 1024 * 1 = 1048576 bytes, the per-file limit from getMaxFileSize.
	 */
	public static final long size_mb = 1024 * 1024 * 1;

	/**
	 * @param name
	 *            姓名
	 * @param mobile
	 *            电话
	 * @param email
	 *            邮箱
	 * @param qu
	 *            区或者县
	 * @param jiedao
	 *            街道
	 * @param addrDetail
	 *            详细地址
	 * @param deptId
	 *            部委类别标识
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param verify
	 *            验证码
	 * @param smsCode
	 *            手机验证码
	 * 
	 */
	public GovernmentCommitRequest(String name, String mobile, String email, String qu, String jiedao, String addrDetail, String deptId, String title,
			String content, String verify, boolean isPublic, List<String> images, String smsCode) {
		super(CommitResultBean.class);
		this.content = content;
		this.name = name;
		this.mobile = mobile;
		this.email = email;
		this.deptId = deptId;
		this.title = title;
		this.verify = verify;
		this.images = images;
		this.isPublic = isPublic;
		this.qu = qu;
		this.jiedao = jiedao;
		this.addrDetail = addrDetail;
		this.smsCode = smsCode;
	}

	@Override
	protected void initParams(Map<String, String> params) {
		params.put(GoverKeys.KEY_ACTION, "addq");
		params.put(GoverKeys.KEY_TITLE, title);
		params.put(GoverKeys.KEY_CONTENT, content);
		params.put(GoverKeys.KEY_EMAIL, email);
		// Unlike the BWM submit, the department id comes from the caller rather than a fixed
		// value.
		params.put(GoverKeys.KEY_DEPT_ID, deptId);
		params.put(GoverKeys.KEY_TELEPHONE, mobile);
		// The mobile number is sent twice, as tel and as phone.
		params.put("phone", mobile);
		params.put(GoverKeys.KEY_TRUENAME, name);
		params.put(GoverKeys.KEY_QUESTION_TYPE, "求助");
		params.put(GoverKeys.KEY_IMGCODE_VALUE, verify);
		params.put(GoverKeys.KEY_IS_OPEN, isPublic ? "1" : "0");

		params.put("qu", qu);
		params.put("jiedao", jiedao);
		params.put("addr", addrDetail);
		params.put("smscode", smsCode);
	}

	public void setSessionIdInHeader(String mSessionIdInHeader) {
		this.mSessionIdInHeader = mSessionIdInHeader;
		Logger.d(TAG, "mSessionIdInHeader" + mSessionIdInHeader);
	}

	@Override
	protected Map<String, String> getHeaders() {
		Map<String, String> headers = super.getHeaders();
		Logger.d(TAG, "mSessionIdInHeader" + mSessionIdInHeader);
		headers.put("__SessionIdInHeader", mSessionIdInHeader);
		return headers;
	}

	@Override
	protected void handleRespose(String responseStr) {

		Gson gson = new Gson();
		List<CommitResultBean.CommitResult> data = null;
		CommitResultBean commi = null;
		BaseBean baseBean = null;
		boolean isSuccess = false;
		try {
			// A body that does not map to CommitResultBean is retried as BaseBean, just to pull
			// out error_msg.
			commi = gson.fromJson(responseStr, CommitResultBean.class);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				baseBean = gson.fromJson(responseStr, BaseBean.class);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		String errMsg = null;
		if (commi == null) {// 存在错误
			if (baseBean != null) {// 获取错误信息
				errMsg = baseBean.getError_msg();
			}
		} else {// 正确返回结果
			if (commi.getError_num() == 0) {// 成功
				data = commi.getData();
				// For example, error number 0 with an empty data list leaves isSuccess false and
				// errMsg null, so the failure message carries no text.
				if (data != null && !data.isEmpty()) {
					isSuccess = true;
				}
			} else {
				errMsg = commi.getError_msg();
			}
		}

		if (isSuccess) {
			// Only the first result entry reaches the handler.
			CommitResultBean.CommitResult commitResult = data.get(0);

			Message msg = Message.obtain(mHandler);
			msg.what = 1282;
			msg.obj = commitResult;
			msg.sendToTarget();
		} else {
			Message msg = Message.obtain(mHandler);
			msg.what = 62722;
			msg.obj = errMsg;
			msg.sendToTarget();
		}
	}

	@Override
	protected void handleError() {
		// Failure code without text.
		mHandler.sendEmptyMessage(62722);
	}

	@Override
	protected void onResponse(CommitResultBean resultBean) {
		// A null or empty data list returns without sending anything.
		List<CommitResultBean.CommitResult> data = resultBean.getData();
		if (data == null || data.isEmpty()) {
			return;
		}

		CommitResultBean.CommitResult commitResult = data.get(0);

		Message msg = Message.obtain(mHandler);
		msg.what = 1282;
		msg.obj = commitResult;
		msg.sendToTarget();
	}

	@Override
	protected void onError(int code, String msg) {
		Message tMsg = Message.obtain(mHandler);
		tMsg.what = 62722;
		tMsg.obj = msg;
		tMsg.sendToTarget();
	}

	@Override
	protected boolean userHeardCharset() {
		return true;
	}

	@Override
	protected String getCharSet() {
		return "gbk";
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
		return size_mb;
	}

	@Override
	public String getFileName(int index) {
		// index 0 gives "file0".
		return "file" + index;
	}

}
