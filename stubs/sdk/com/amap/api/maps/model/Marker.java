// Stand-in for AMap's Marker: a point kept by its map (nothing is drawn).
package com.amap.api.maps.model;

/**
 * Made by AMap.addMarker, which decides what remove() and showInfoWindow() do.
 */
public abstract class Marker {

    private final MarkerOptions mOptions;

    protected Marker(MarkerOptions options) {
        mOptions = options;
    }

    public String getSnippet() {
        return mOptions.snippet;
    }

    /** Takes the marker off its map. */
    public abstract void remove();

    /** Builds the marker's info window through the map's InfoWindowAdapter. */
    public abstract void showInfoWindow();
}
