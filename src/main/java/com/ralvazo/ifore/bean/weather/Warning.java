package com.ralvazo.ifore.bean.weather;

import java.util.List;

/**
 * The weather warnings in force, published at time. picname names the warning sign's colour
 * (blue, yellow, orange, red), see Weather.getWarningImage.
 */
public class Warning {

    public static class Data {
        public String type;
        public String level;
        public String text;
        public String picname;
    }

    public List<Data> data;
    private String time;

    public String getTime() {
        return time;
    }
}
