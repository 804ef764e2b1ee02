/*
 * Publishes a new help demand and reports success or failure to the handler. The constructor fixes
 * every field. initParams sends all of them except the age range, which is sent only when it
 * passes a check. The response carries no body, so success is reported as an empty message.
 */
package com.ralvazo.ifore.volunteer.net;

import com.ralvazo.ifore.volunteer.bean.root.EmptyResponse;

import java.util.Map;

// 发布请求
public class VolunteerPostReqRequest extends VolunteerBaseRequest<EmptyResponse> {
	private String phone, title, address, memo;
	private long deptId, startTime, duration;
	private int needAgeMin, needAgeMax, needSex;

	public VolunteerPostReqRequest(String phone, String title, String address, long deptId, long startTime,
			long duration, String memo, int needAgeMin, int needAgeMax, int needSex) {
		super(EmptyResponse.class);
		this.phone = phone;
		this.title = title;
		this.address = address;
		this.deptId = deptId;
		this.startTime=startTime;
		this.duration = duration;
		this.memo = memo;
		this.needAgeMin = needAgeMin;
		this.needAgeMax = needAgeMax;
		this.needSex = needSex;
	}

	@Override
	protected String getApiAction() {
		return "publishDemand.action";
	}

	@Override
	protected void initParams(Map<String, String> params) {
		params.put(KEY_PHONE, phone);
		params.put(KEY_TITLE, title);
		params.put(KEY_ADDRESS, address);
		params.put(KEY_DEPT_ID, String.valueOf(deptId));
		params.put(KEY_START_TIME, String.valueOf(startTime));
		params.put(KEY_DURATION, String.valueOf(duration));
		params.put(KEY_MEMO, memo);
		// The range is sent only when the minimum is positive and not above the maximum: 18 and 60
		// send both, while 0 and 60, or 30 and 20, send neither.
		if(needAgeMin>0&&needAgeMax>=needAgeMin){
			params.put(KEY_NEED_AGE_MIN, String.valueOf(needAgeMin));
			params.put(KEY_NEED_AGE_MAX, String.valueOf(needAgeMax));	
		}
		// Sex is sent whatever its value.
		params.put(KEY_NEED_SEX, String.valueOf(needSex));
	}

	@Override
	protected void onResponse(EmptyResponse mResult) {
		mHandler.sendEmptyMessage(1806);
	}

	@Override
	protected void onErrorResponse(int mResultCode, String message) {
		mHandler.obtainMessage(63246, message == null ? "发布失败" : message)
				.sendToTarget();
	}

	@Override
	protected String[] getCheckSumKeys() {
		return new String[] { "ralvazoSessionId" };
	}

}
