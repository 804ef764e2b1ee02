package com.ralvazo.ifore.net.weather;

import com.ralvazo.ifore.bean.weather.RealTimeWeather;
import com.ralvazo.ifore.utils.Weather;

/**
 * The live readings of a site: 770, failure 62210.
 */
public class RealTimeWeatherRequest extends SWAWeatherRequest<RealTimeWeather> {

    public RealTimeWeatherRequest(Weather.SITE site) {
        super(site, RealTimeWeather.class);
    }

    @Override
    protected String getPath() {
        return "weather/realtime";
    }

    @Override
    protected int getSuccessWhat() {
        return 0x0302;
    }

    @Override
    protected int getErrorWhat() {
        return 0xf302;
    }
}
