package com.ralvazo.ifore.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ralvazo.ifore.R;

/**
 * What the weather page needs besides the server: the observation site of each district, the
 * weather numbers (the national weather phenomenon codes) with their names and icons, the wind
 * level of a wind speed and the icon of a warning sign.
 */
public class Weather {

    /**
     * Observation sites of the city by district. A district not listed (or none) gets the city's
     * own site.
     */
    public enum SITE {
        TIANJIN("天津市", "120000"),
        HEPING("和平区", "120101"),
        HEDONG("河东区", "120102"),
        HEXI("河西区", "120103"),
        NANKAI("南开区", "120104"),
        HEBEI("河北区", "120105"),
        HONGQIAO("红桥区", "120106"),
        DONGLI("东丽区", "120110"),
        XIQING("西青区", "120111"),
        JINNAN("津南区", "120112"),
        BEICHEN("北辰区", "120113"),
        WUQING("武清区", "120114"),
        BAODI("宝坻区", "120115"),
        BINHAI("滨海新区", "120116"),
        NINGHE("宁河区", "120117"),
        JINGHAI("静海区", "120118"),
        JIZHOU("蓟州区", "120119");

        /** The district (or the city) the site stands for. */
        public final String DISTRICT;
        /** The site's code, sent to the weather server. */
        public final String CODE;

        SITE(String district, String code) {
            DISTRICT = district;
            CODE = code;
        }

        public static SITE getStie(String district) {
            if (!TextUtils.isEmpty(district)) {
                for (SITE site : values()) {
                    if (site.DISTRICT.equals(district)) {
                        return site;
                    }
                }
            }
            return TIANJIN;
        }
    }

    /**
     * One weather number with its name and its day and night icons.
     */
    public static class WeatherResource {
        public final int NO;
        public final String NAME;
        public final int DAY_ICON;
        public final int NIGHT_ICON;

        WeatherResource(int no, String name, int dayIcon, int nightIcon) {
            NO = no;
            NAME = name;
            DAY_ICON = dayIcon;
            NIGHT_ICON = nightIcon;
        }
    }

    /** Upper bounds in m/s of wind levels 0 to 11; faster is level 12. */
    private static final float[] WIND_LEVEL_MAX = new float[] { 0.2f, 1.5f, 3.3f, 5.4f, 7.9f, 10.7f, 13.8f, 17.1f, 20.7f,
            24.4f, 28.4f, 32.6f };

    private static Weather sInstance;

    private final SparseArray<WeatherResource> mTypes = new SparseArray<WeatherResource>();

    /**
     * Builds the weather table once; the application calls it at start, off the main thread.
     */
    public static void init(Context context) {
        instance();
    }

    public static synchronized Weather instance() {
        if (sInstance == null) {
            sInstance = new Weather();
        }
        return sInstance;
    }

    private Weather() {
        add(0, "晴", R.drawable.weather_sunny_day, R.drawable.weather_sunny_night);
        add(1, "多云", R.drawable.weather_cloudy_day, R.drawable.weather_cloudy_night);
        add(2, "阴", R.drawable.weather_overcast, R.drawable.weather_overcast);
        add(3, "阵雨", R.drawable.weather_rain, R.drawable.weather_rain);
        add(4, "雷阵雨", R.drawable.weather_thunder, R.drawable.weather_thunder);
        add(5, "雷阵雨伴有冰雹", R.drawable.weather_thunder, R.drawable.weather_thunder);
        add(6, "雨夹雪", R.drawable.weather_sleet, R.drawable.weather_sleet);
        add(7, "小雨", R.drawable.weather_rain, R.drawable.weather_rain);
        add(8, "中雨", R.drawable.weather_rain, R.drawable.weather_rain);
        add(9, "大雨", R.drawable.weather_rain, R.drawable.weather_rain);
        add(10, "暴雨", R.drawable.weather_rain, R.drawable.weather_rain);
        add(11, "大暴雨", R.drawable.weather_rain, R.drawable.weather_rain);
        add(12, "特大暴雨", R.drawable.weather_rain, R.drawable.weather_rain);
        add(13, "阵雪", R.drawable.weather_snow, R.drawable.weather_snow);
        add(14, "小雪", R.drawable.weather_snow, R.drawable.weather_snow);
        add(15, "中雪", R.drawable.weather_snow, R.drawable.weather_snow);
        add(16, "大雪", R.drawable.weather_snow, R.drawable.weather_snow);
        add(17, "暴雪", R.drawable.weather_snow, R.drawable.weather_snow);
        add(18, "雾", R.drawable.weather_fog, R.drawable.weather_fog);
        add(19, "冻雨", R.drawable.weather_sleet, R.drawable.weather_sleet);
        add(20, "沙尘暴", R.drawable.weather_sand, R.drawable.weather_sand);
        add(21, "小到中雨", R.drawable.weather_rain, R.drawable.weather_rain);
        add(22, "中到大雨", R.drawable.weather_rain, R.drawable.weather_rain);
        add(23, "大到暴雨", R.drawable.weather_rain, R.drawable.weather_rain);
        add(24, "暴雨到大暴雨", R.drawable.weather_rain, R.drawable.weather_rain);
        add(25, "大暴雨到特大暴雨", R.drawable.weather_rain, R.drawable.weather_rain);
        add(26, "小到中雪", R.drawable.weather_snow, R.drawable.weather_snow);
        add(27, "中到大雪", R.drawable.weather_snow, R.drawable.weather_snow);
        add(28, "大到暴雪", R.drawable.weather_snow, R.drawable.weather_snow);
        add(29, "浮尘", R.drawable.weather_sand, R.drawable.weather_sand);
        add(30, "扬沙", R.drawable.weather_sand, R.drawable.weather_sand);
        add(31, "强沙尘暴", R.drawable.weather_sand, R.drawable.weather_sand);
        add(53, "霾", R.drawable.weather_haze, R.drawable.weather_haze);
    }

    private void add(int no, String name, int dayIcon, int nightIcon) {
        mTypes.put(no, new WeatherResource(no, name, dayIcon, nightIcon));
    }

    /**
     * Null for a number that is not in the table.
     */
    public WeatherResource getWeatherType(int no) {
        return mTypes.get(no);
    }

    /**
     * The image address (for ImageLoaderUtils) of the weather number's day or night icon, null for
     * an unknown number.
     */
    public String getWeatherIconPath(Context context, int no, boolean isDay) {
        WeatherResource res = getWeatherType(no);
        if (res == null) {
            return null;
        }
        return "drawable://" + (isDay ? res.DAY_ICON : res.NIGHT_ICON);
    }

    /**
     * The wind level of a speed in m/s, e.g. "3级" for 4.2 m/s.
     */
    public String getWindLevelWithMS(float speed) {
        int level = 0;
        while (level < WIND_LEVEL_MAX.length && speed > WIND_LEVEL_MAX[level]) {
            level++;
        }
        return level + "级";
    }

    /**
     * The image address of a warning sign by its colour name (blue, yellow, orange, red), null for
     * any other name.
     */
    public String getWarningImage(String picname) {
        int res;
        if ("blue".equals(picname)) {
            res = R.drawable.weather_warning_blue;
        } else if ("yellow".equals(picname)) {
            res = R.drawable.weather_warning_yellow;
        } else if ("orange".equals(picname)) {
            res = R.drawable.weather_warning_orange;
        } else if ("red".equals(picname)) {
            res = R.drawable.weather_warning_red;
        } else {
            return null;
        }
        return "drawable://" + res;
    }
}
