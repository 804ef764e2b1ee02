package com.ralvazo.ifore.net.location;

import android.text.TextUtils;

import com.ralvazo.ifore.bean.location.LocationCity;
import com.ralvazo.ifore.config.ConfigManager;
import com.ralvazo.ifore.net.AppRequset;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds the city and district of a place (lat, lon) on the weather host. Posts 3846 with the
 * LocationCity, 65286 when the call fails or the reply names no district.
 */
public class GetLocationCityRequset extends AppRequset {

    private final double mLat;
    private final double mLon;

    public GetLocationCityRequset(double lat, double lon) {
        mLat = lat;
        mLon = lon;
    }

    @Override
    public String getUrl() {
        return ConfigManager.instance().getIforeWeatherHost() + "location/city";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("lat", String.valueOf(mLat));
        params.put("lon", String.valueOf(mLon));
        return params;
    }

    @Override
    protected void handleRespose(String response) {
        LocationCity city = null;
        try {
            city = new Gson().fromJson(response, LocationCity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (city == null || TextUtils.isEmpty(city.getDistrict())) {
            handleError();
        } else {
            mHandler.obtainMessage(0x0f06, city).sendToTarget();
        }
    }

    @Override
    protected void handleError() {
        mHandler.sendEmptyMessage(0xff06);
    }
}
