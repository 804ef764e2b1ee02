/*
 * Loads the list of request types with action bwmtype and posts it to mHandler. handleRespose
 * parses the raw body itself as a JSON array and wraps it in the result bean. It then routes to
 * onResponse, which sends the list with what 1285, or to onError, which sends an empty 62725.
 */
package com.ralvazo.ifore.net.government;

import android.os.Message;

import com.ralvazo.ifore.bean.government.BuWenMingTypeRusultBean;
import com.ralvazo.ifore.utils.JsonUtils;

import java.util.List;
import java.util.Map;

public class GetBuWenMingTypeRequest extends GovernmentRequest<BuWenMingTypeRusultBean> {

	public GetBuWenMingTypeRequest() {
		super(BuWenMingTypeRusultBean.class);
	}
	
	@Override
	protected void handleRespose(String responseStr) {
		BuWenMingTypeRusultBean mBuWenMingTypeRusultBean = null;
		List<BuWenMingTypeRusultBean.TypeRusult> data = null;
		try
		{
			// The body is read as a bare array of TypeRusult, not as a wrapped object.
			data = JsonUtils.fromJsonToArray(responseStr,BuWenMingTypeRusultBean.TypeRusult.class);
			mBuWenMingTypeRusultBean = new BuWenMingTypeRusultBean();
			mBuWenMingTypeRusultBean.setData(data);
		}catch (Exception e){
			// a failed parse leaves the bean null and is reported below
		}
		
		// A null bean means the parse threw. The error text given here is not used, since onError
		// sends only the code.
		if (mBuWenMingTypeRusultBean == null){
            onError(1, "获取类型失败");
        }else{
            onResponse(mBuWenMingTypeRusultBean);
        }
	}
	
	@Override
	protected void initParams(Map<String, String> params) {
		params.put(GoverKeys.KEY_ACTION, "bwmtype");
	}
	
	@Override
	protected void onResponse(BuWenMingTypeRusultBean resultBean) {
		Message msg = Message.obtain(mHandler);
		msg.what = 1285;
		msg.obj = resultBean.getData();
		msg.sendToTarget();
	}

	@Override
	protected void onError(int code, String msg) {
		mHandler.sendEmptyMessage(62725);
	}

}
