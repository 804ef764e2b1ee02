/*
 * Submits a help request with contact details, address, request type and optional image
 * attachments, and reports the result to mHandler. initParams builds the form with action addq and
 * a fixed department id. getHeaders adds the session id stored by setSessionIdInHeader, and the
 * charset is GBK. handleRespose parses the body itself: a result with error number 0 and at least
 * one entry posts that first entry with what 1286. Every other case posts 62726 with the server's
 * error text when one was found. The UploadImageEnable methods size and name the attached files.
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
public class GovernmentCommitBWMRequest extends GovernmentRequest<CommitResultBean> implements GoverKeys, UploadImageEnable {

	private String content;
	private String email;
	private String mobile;
	private String title;
	private String verify;
	private String name;
	private List<String> images;
	/**
	 * Sent as open, "1" for true and "0" for false.
	 */
	private boolean isPublic;
	// 部委信访中的额外字段 区、乡、详细地址、cmscode
	private String tagValue;
	private String mArea;
	private String mStreet;
	private String userQu;
	private String addrDetail;
	private String cmsCode;

	/**
	 * Null until setSessionIdInHeader is called, so that call has to come before the headers are
	 * built.
	 */
	private String mSessionIdInHeader;

	/**
	 * 1024 * 1024 * 10 = 10485760 bytes, the per-file limit returned by getMaxFileSize.
	 */
	public static final long size_mb = 1024 * 1024 * 10;

	/**
	 * @param name
	 *            姓名
	 * @param mobile
	 *            电话
	 * @param email
	 *            邮箱
	 * @param title
	 *            标题
	 * @param area
	 *            区或者县
	 * @param userQu
	 *            街道
	 * @param street
	 *            村或者社区
	 * @param addrDetail
	 *            详细地址
	 * @param tag
	 *            诉求类型
	 * @param content
	 *            内容
	 * @param verify
	 *            验证码
	 * @param cmsCode
	 *            请求状态标识
	 * 
	 */
	public GovernmentCommitBWMRequest(String name, String mobile, String email, String title, String tag, String area, String userQu, String street,
			String addrDetail, String content, String verify, boolean isPublic, List<String> images, String cmsCode) {
		super(CommitResultBean.class);
		this.content = content;
		this.name = name;
		this.mobile = mobile;
		this.email = email;
		this.title = title;
		this.verify = verify;
		this.images = images;
		this.isPublic = isPublic;
		this.tagValue = tag;
		this.mArea = area;
		this.mStreet = street;
		this.userQu = userQu;
		this.addrDetail = addrDetail;
		this.cmsCode = cmsCode;
	}

	@Override
	protected void initParams(Map<String, String> params) {
		params.put(GoverKeys.KEY_ACTION, "addq");
		params.put(GoverKeys.KEY_TITLE, title);
		params.put(GoverKeys.KEY_CONTENT, content);
		params.put(GoverKeys.KEY_EMAIL, email);
		params.put(GoverKeys.KEY_DEPT_ID, "19001000000000000");
		params.put(GoverKeys.KEY_TELEPHONE, mobile);
		// The mobile number goes out twice, under tel and under phone.
		params.put("phone", mobile);
		params.put(GoverKeys.KEY_TRUENAME, name);
		params.put(GoverKeys.KEY_QUESTION_TYPE, "求助");
		params.put(GoverKeys.KEY_IMGCODE_VALUE, verify);
		params.put(GoverKeys.KEY_IS_OPEN, isPublic ? "1" : "0");

		params.put("sourceName", "bwm");
		params.put("tag", tagValue);
		// Form names do not match field names here. area goes under userQu, the userQu argument
		// goes under qu, and street goes under jiedao.
		params.put("userQu", mArea);
		params.put("qu", userQu);
		params.put("jiedao", mStreet);
		params.put("addr", addrDetail);
		params.put("cmscode", cmsCode);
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
			// If the body does not fit CommitResultBean, it is parsed again as BaseBean only to
			// recover an error message.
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
				// Error number 0 with a null or empty data list is not a success. errMsg stays
				// null in that case, so 62726 is sent with a null obj.
				if (data != null && !data.isEmpty()) {
					isSuccess = true;
				}
			} else {
				errMsg = commi.getError_msg();
			}
		}

		if (isSuccess) {
			// Only the first entry is sent; any later entries are ignored.
			CommitResultBean.CommitResult commitResult = data.get(0);

			Message msg = Message.obtain(mHandler);
			msg.what = 1286;
			msg.obj = commitResult;
			msg.sendToTarget();
		} else {
			Message msg = Message.obtain(mHandler);
			msg.what = 62726;
			msg.obj = errMsg;
			msg.sendToTarget();
		}
	}

	@Override
	protected void handleError() {
		// Sends the failure code with no text.
		mHandler.sendEmptyMessage(62726);
	}

	@Override
	protected void onResponse(CommitResultBean resultBean) {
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
		tMsg.what = 62726;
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
		// Zero-based names: index 0 gives "file0" and index 1 gives "file1".
		return "file" + index;
	}
}
