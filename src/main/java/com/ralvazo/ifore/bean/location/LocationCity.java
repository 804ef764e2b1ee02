package com.ralvazo.ifore.bean.location;

/**
 * City and district of a place, from the reverse geocoding of its coordinates.
 */
public class LocationCity {
    public String city;
    private String district;

    public String getDistrict() {
        return district;
    }
}
