/*
 * Requests the department list for the given department id with action deptlist. It sends the
 * bean's data list to mHandler with what 1281, or an empty 62721 on error.
 */
package com.ralvazo.ifore.net.government;

import android.os.Message;

import com.ralvazo.ifore.bean.government.DeptListBean;

import java.util.Map;

public class GetDeptidRequest extends GovernmentRequest<DeptListBean> {

	String mDeptId;

	public GetDeptidRequest(String deptId) {
		super(DeptListBean.class);
		mDeptId = deptId;
	}

	@Override
	protected void initParams(Map<String, String> params) {
		params.put(GoverKeys.KEY_ACTION, "deptlist");
		params.put("deptId", mDeptId);
	}
	
	@Override
	protected void onResponse(DeptListBean resultBean) {
		Message msg = Message.obtain(mHandler);
		msg.what = 1281;
		// Only the data list is sent, not the whole bean.
		msg.obj = resultBean.getData();
		msg.sendToTarget();
	}

	@Override
	protected void onError(int code, String msg) {
		mHandler.sendEmptyMessage(62721);
	}
}
