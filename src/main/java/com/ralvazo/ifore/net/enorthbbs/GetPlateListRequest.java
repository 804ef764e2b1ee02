/*
 * Fetches the BBS plate list with no request-specific parameters and no checksum keys. Success
 * posts message 1539 whose obj is the list itself rather than the bean; every failure posts an
 * empty 62979, so no code or message reaches the handler.
 */
package com.ralvazo.ifore.net.enorthbbs;

import android.os.Message;

import com.ralvazo.ifore.bean.enorthbbs.PlateListBean;

import java.util.Map;

public class GetPlateListRequest extends RalvazoBBSRequest<PlateListBean> {
	
	public static int CODE_DATA_EXCEPTION = -1;
	
	public GetPlateListRequest() {
		super(PlateListBean.class);
	}

	@Override
	protected String getActionPath() {
		return URL_RALVAZO_PLATE_LIST;
	}

	@Override
	protected void onResponse(PlateListBean resltBean) {
		Message message = Message.obtain(mHandler);
		message.what = 1539;
		message.obj = resltBean.getPlateList();
		message.sendToTarget();
	}

	@Override
	protected void onError(int code, String msg) {
		mHandler.sendEmptyMessage(62979);
	}

	@Override
	protected String[] getCheckSumKeys() {
		return new String[0];
	}

	@Override
	protected void initParams(Map<String, String> params) {}
}
