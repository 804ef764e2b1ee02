// Stand-in for AMap's UiSettings: the map draws no controls and takes no gestures, so these change nothing.
package com.amap.api.maps;

public class UiSettings {

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setLogoPosition(int position) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }
}
