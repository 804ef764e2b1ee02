// Stand-in for AMap's AMapLocationClientOption. The stand-in client asks every location provider, whatever the mode.
package com.amap.api.location;

public class AMapLocationClientOption {

    public void setLocationMode(AMapLocationMode mode) {
        // Only one mode exists here; the client uses every provider.
    }

    public enum AMapLocationMode {
        Hight_Accuracy
    }
}
