package com.ralvazo.ifore.bean.weather;

/**
 * Live readings of one site: temperature in °C, humidity in %, visibility in metres, wind
 * direction as text and wind speed in m/s.
 */
public class RealTimeWeather {
    private int temperature;
    private int humidity;
    private int visibility;
    private String windDirect;
    private float windSpeed;

    public int getTemperature() {
        return temperature;
    }

    public int getHumidity() {
        return humidity;
    }

    public int getVisibility() {
        return visibility;
    }

    public String getWindDirect() {
        return windDirect;
    }

    public float getWindSpeed() {
        return windSpeed;
    }
}
