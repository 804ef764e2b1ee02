package com.ralvazo.ifore.net.weather;

import android.os.Bundle;
import android.os.Message;

import com.ralvazo.ifore.bean.weather.AirIndex;
import com.ralvazo.ifore.bean.weather.WeatherForecast;
import com.ralvazo.ifore.config.ConfigManager;
import com.ralvazo.ifore.net.AppRequset;
import com.ralvazo.ifore.utils.Weather;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the weather requests: sends the site's code ("site") to a path of the weather host and
 * reads the reply, the bean's own JSON. The bean goes to the handler as msg.obj, with the site's
 * district under "location" in msg.getData(); a failed call or an unusable reply posts the error
 * code alone.
 */
public abstract class SWAWeatherRequest<T> extends AppRequset {

    public static final String KEY_SITE = "site";
    public static final String KEY_LOCATION = "location";

    protected final Weather.SITE mSite;
    private final Class<T> mResultClass;

    public SWAWeatherRequest(Weather.SITE site, Class<T> cls) {
        mSite = site;
        mResultClass = cls;
    }

    @Override
    public String getUrl() {
        return ConfigManager.instance().getIforeWeatherHost() + getPath();
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        if (mSite != null) {
            params.put(KEY_SITE, mSite.CODE);
        }
        return params;
    }

    @Override
    protected void handleRespose(String response) {
        T result = null;
        try {
            result = new Gson().fromJson(response, mResultClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result == null || !isComplete(result)) {
            handleError();
            return;
        }
        Message msg = Message.obtain(mHandler, getSuccessWhat(), result);
        Bundle data = new Bundle();
        data.putString(KEY_LOCATION, mSite == null ? null : mSite.DISTRICT);
        msg.setData(data);
        msg.sendToTarget();
    }

    @Override
    protected void handleError() {
        mHandler.sendEmptyMessage(getErrorWhat());
    }

    /**
     * Whether the parsed reply holds what the page reads from it.
     */
    protected boolean isComplete(T result) {
        return true;
    }

    protected abstract String getPath();

    protected abstract int getSuccessWhat();

    protected abstract int getErrorWhat();

    /**
     * The daily forecast of a site: 769, failure 61957.
     */
    public static class GetWeatherForecastRequest extends SWAWeatherRequest<WeatherForecast> {

        public GetWeatherForecastRequest(Weather.SITE site) {
            super(site, WeatherForecast.class);
        }

        @Override
        protected boolean isComplete(WeatherForecast result) {
            return result.getForecasts() != null && !result.getForecasts().isEmpty();
        }

        @Override
        protected String getPath() {
            return "weather/forecast";
        }

        @Override
        protected int getSuccessWhat() {
            return 0x0301;
        }

        @Override
        protected int getErrorWhat() {
            return 0xf205;
        }
    }

    /**
     * The air quality of a site: 771, failure 62211.
     */
    public static class GetAirIndexRequest extends SWAWeatherRequest<AirIndex> {

        public GetAirIndexRequest(Weather.SITE site) {
            super(site, AirIndex.class);
        }

        @Override
        protected String getPath() {
            return "weather/air";
        }

        @Override
        protected int getSuccessWhat() {
            return 0x0303;
        }

        @Override
        protected int getErrorWhat() {
            return 0xf303;
        }
    }
}
