/*
 * Sends a reply with text and optional images to a forum thread and reports the outcome to
 * mHandler as messages. initParams supplies the thread id, the text and the current user id,
 * getCheckSumKeys names the keys used for the checksum, and the UploadImageEnable methods describe
 * the images to attach. A success posts what 1543. Failures post 62983 with text, except code -4,
 * which also posts 1543.
 */
package com.ralvazo.ifore.net.enorthbbs;

import android.text.TextUtils;

import com.ralvazo.ifore.bean.enorthbbs.ReplyPostBean;
import com.ralvazo.ifore.net.UploadImageEnable;
import com.ralvazo.ifore.utils.RalvazoBBSUtils;

import java.util.List;
import java.util.Map;

public class ReplyPostRequest extends RalvazoBBSRequest<ReplyPostBean> implements UploadImageEnable {

	private String inviationId;
	private String content;
	private List<String> images;
	
	public ReplyPostRequest(String inviationId, String content,
			List<String> images) {
		super(ReplyPostBean.class);
		this.inviationId = inviationId;
		this.content = content;
		this.images = images;
	}

	@Override
	protected String[] getCheckSumKeys() {
		return new String[]{"inviationId","device","ralvazoUid","content"};
	}
	
	@Override
	protected void onResponse(ReplyPostBean resultBean) {
		// Sent empty, so arg1 is 0. The code -4 branch of onError sends the same what with arg1
		// set to -4.
		mHandler.sendEmptyMessage(1543);
	}

	@Override
	protected void onError(int code, String msg) {
		
		// Both branches that post 62983 fall back to the fixed text "发送失败" when msg is null or
		// empty.
		if(mResult==null && mError==null){
			mHandler.obtainMessage(62983,TextUtils.isEmpty(msg)?"发送失败":msg).sendToTarget();
		}else if(code==-4){
			// The active URL is taken from mResult when it is present; otherwise obj is null.
			mHandler.obtainMessage(1543,code,0,mResult==null?null:mResult.getActiveUrl()).sendToTarget();
		}else{
			//回复失败
			mHandler.obtainMessage(62983,TextUtils.isEmpty(msg)?"发送失败":msg).sendToTarget();
		}
	}

	@Override
	protected String getActionPath() {
		return "qyjk/inviation/inviationAction!replyPost.do";
	}

	@Override
	protected void initParams(Map<String, String> params) {
		params.put("inviationId", inviationId);
		params.put("content", content);
		params.put("ralvazoUid",String.valueOf(RalvazoBBSUtils.getRalvazoUID()));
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
		return 1024*1024;
	}

	@Override
	public String getFileName(int index) {
		// The name is one below the index: index 1 gives "image0" and index 2 gives "image1".
		return "image"+(index-1);
	}

}
