/*
 * Asks the server for service teams around a point and hands the team list to the caller's
 * handler. The constructor fixes the coordinates and radius, and initParams turns them into string
 * parameters. The response or error callback then posts one message to mHandler.
 */
package com.ralvazo.ifore.volunteer.net;

import com.ralvazo.ifore.volunteer.bean.root.VolMapTeamResponse;

import java.util.Map;

/**
 * @description : 获取地图上的服务团队
 */
public class VolunteerMapTeamRequest extends VolunteerBaseRequest<VolMapTeamResponse> {
	
	private double latitude, longitude;
	private int distance;

	public VolunteerMapTeamRequest(double lat, double lng, int dis) {
		super(VolMapTeamResponse.class);
		this.latitude = lat;
		this.longitude = lng;
		this.distance = dis;
	}

	@Override
	protected String getApiAction() {
		return "serviceMap.action";
	}

	@Override
	protected void initParams(Map<String, String> params) {
		params.put(KEY_LATITUDE, String.valueOf(latitude));
		params.put(KEY_LONGITUDE, String.valueOf(longitude));
		params.put(KEY_DISTANCE, String.valueOf(distance));
		// The map type is always sent as "1"; the caller cannot change it.
		params.put(KEY_MAPTYPE, String.valueOf(1));
	}

	@Override
	protected void onResponse(VolMapTeamResponse mResult) {
		mHandler.obtainMessage(1807, mResult.getTeams()).sendToTarget();
	}

	@Override
	protected void onErrorResponse(int mResultCode, String message) {
		// Only the text is posted: the result code is dropped, and the text may be null.
		mHandler.obtainMessage(63247, message).sendToTarget();
	}

	@Override
	protected String[] getCheckSumKeys() {
		return new String[] {"ralvazoSessionId"};
	}

}
