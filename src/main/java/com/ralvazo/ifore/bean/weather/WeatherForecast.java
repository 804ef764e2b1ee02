package com.ralvazo.ifore.bean.weather;

import java.util.Calendar;
import java.util.List;

/**
 * Daily forecast of one site, the first item being the day the forecast was made. time is when it
 * was made, in milliseconds; weather numbers are those of Weather.WeatherResource.
 */
public class WeatherForecast {

    public static class ForecastItem {
        private int dayWeatherNO;
        private int nightWeatherNO;
        private int dayTemperature;
        private int nightTemperature;

        public int getDayWeatherNO() {
            return dayWeatherNO;
        }

        public int getNightWeatherNO() {
            return nightWeatherNO;
        }

        public int getDayTemperature() {
            return dayTemperature;
        }

        public int getNightTemperature() {
            return nightTemperature;
        }
    }

    private long time;
    private List<ForecastItem> forecasts;

    public Calendar getTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar;
    }

    public List<ForecastItem> getForecasts() {
        return forecasts;
    }
}
