package com.ralvazo.ifore.net.weather;

import com.ralvazo.ifore.bean.weather.Warning;

/**
 * The weather warnings in force in the city (no site): 772, failure 62212.
 */
public class GetWeatherWarningRequest extends SWAWeatherRequest<Warning> {

    public GetWeatherWarningRequest() {
        super(null, Warning.class);
    }

    @Override
    protected boolean isComplete(Warning result) {
        return result.data != null;
    }

    @Override
    protected String getPath() {
        return "weather/warning";
    }

    @Override
    protected int getSuccessWhat() {
        return 0x0304;
    }

    @Override
    protected int getErrorWhat() {
        return 0xf304;
    }
}
