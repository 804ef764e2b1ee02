/*
 * Fetches one page of a thread's detail by thread id. It posts the parsed bean to mHandler with
 * what 1541, or an empty 62981 on any error, dropping the error's code and text.
 */
package com.ralvazo.ifore.net.enorthbbs;

import android.os.Message;

import com.ralvazo.ifore.bean.enorthbbs.BulletinDetailBean;

import java.util.Map;

public class ViewBulletinRequest extends RalvazoBBSRequest<BulletinDetailBean>{
	
	/**
	 * Page number of the first page; the page passed to the constructor is sent as the page
	 * parameter without change.
	 */
	public static int PAGE_START_INDEX = 0;

	private String bullecId;
	
	private int page;
	
	public ViewBulletinRequest(String bullecId,int page){
		super(BulletinDetailBean.class);
		this.bullecId=bullecId;
		this.page=page;
	}
	
	protected String getActionPath(){
		return "qyjk/inviation/inviationAction!getInviationDetailById.do";
	}
	
	protected void initParams(Map<String,String> params){
		params.put("inviationId", bullecId);
		params.put("page", String.valueOf(page));
	}

	@Override
	protected String[] getCheckSumKeys() {
		return new String[]{"inviationId","page"};
	}

	@Override
	protected void onResponse(BulletinDetailBean resultBean) {
		// The bean goes out as obj, so the receiver gets the parsed detail directly.
		Message msg = Message.obtain(mHandler);
		msg.what = 1541;
		msg.obj = resultBean;
		msg.sendToTarget();
	}

	@Override
	protected void onError(int code, String msg) {
		 mHandler.sendEmptyMessage(62981);
	}
	
}
