/*
 * Queries serviceMap.action for projects within a distance of a latitude/longitude point,
 * checksummed on ralvazoSessionId. Coordinates and distance come from the constructor, and mapType
 * is always sent as "2". Success posts message 1808 with getProjects(), and failure posts 63248
 * with the error text.
 */
package com.ralvazo.ifore.volunteer.net;

import com.ralvazo.ifore.volunteer.bean.root.VolMapProjectResponse;

import java.util.Map;

public class VolunteerMapProjectRequest extends VolunteerBaseRequest<VolMapProjectResponse> {
    private double latitude;
    private double longitude;
    private int distance;
    public VolunteerMapProjectRequest(double latitude,double longitude,int distance){
        super(VolMapProjectResponse.class);
        this.latitude = latitude;
        this.longitude = longitude;
        this.distance = distance;
    }

    @Override
    protected String getApiAction() {
        return "serviceMap.action";
    }

    @Override
    protected String[] getCheckSumKeys() {
        return new String[]{"ralvazoSessionId"};
    }

    @Override
    protected void initParams(Map<String, String> params) {
        // String.valueOf(double) uses Double.toString, so 31.23 is sent as "31.23" but a value
        // like 0.0001 becomes "1.0E-4".
        params.put("latitude",String.valueOf(latitude));
        params.put("longitude",String.valueOf(longitude));
        params.put("distance",String.valueOf(distance));
        // This value is fixed in the code and does not depend on any constructor argument.
        params.put("mapType",String.valueOf(2));
    }

    @Override
    protected void onResponse(VolMapProjectResponse mResult) {
        mHandler.obtainMessage(1808,mResult.getProjects()).sendToTarget();
    }

    @Override
    protected void onErrorResponse(int mResultCode, String errorMsg) {
        // errorMsg is forwarded without a default, so obj may be null; arg1 stays 0, so the result
        // code is lost.
        mHandler.obtainMessage(63248,errorMsg).sendToTarget();
    }
}
