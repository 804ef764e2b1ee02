// Stand-in for AMap's MarkerOptions (what a new marker holds).
package com.amap.api.maps.model;

public class MarkerOptions {

    boolean draggable;
    BitmapDescriptor icon;
    String snippet;
    LatLng position;

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }
}
