/*
 * Fetches one page of a board's thread list by board id and page. It posts the parsed bean to
 * mHandler with what 1540, or an empty 62980 on error.
 */
package com.ralvazo.ifore.net.enorthbbs;

import android.os.Message;

import com.ralvazo.ifore.bean.enorthbbs.BulletinListBean;

import java.util.Map;

public class ViewPlateRequset extends RalvazoBBSRequest<BulletinListBean>{
	
	public static final int PAGE_START_INDEX = 0;

	private int ID;
	
	private int page;
	
	public ViewPlateRequset(int ID,int page){
		super(BulletinListBean.class);
		this.ID=ID;
		this.page=page;
	}

	@Override
	protected String[] getCheckSumKeys() {
		return new String[]{"plateId","page"};
	}

	@Override
	protected void onResponse(BulletinListBean resultBean) {
		// Stamps the requested board id into the bean, so the receiver knows which board the list
		// belongs to.
		resultBean.setPlate(ID);
		Message msg = Message.obtain(mHandler);
		msg.what = 1540;
		msg.obj = resultBean;
		msg.sendToTarget();
	}

	@Override
	protected void onError(int code, String msg) {
		mHandler.sendEmptyMessage(62980);
	}

	@Override
	protected String getActionPath() {
		return  "qyjk/plate/plateAction!getPlateById.do";
	}

	@Override
	protected void initParams(Map<String, String> params) {
		// The int id is turned into a string here, because params holds only strings.
		params.put("plateId", String.valueOf(ID));
		params.put("page", String.valueOf(page));
	}
	
}
