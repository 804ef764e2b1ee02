package com.ralvazo.ifore.bean.weather;

/**
 * Air quality of one site: the AQI and the PM2.5 value in µg/m³.
 */
public class AirIndex {
    private int AQI;
    private int PM25;

    public int getAQI() {
        return AQI;
    }

    public int getPM25() {
        return PM25;
    }
}
