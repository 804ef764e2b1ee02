// Stand-in for AMap's BitmapDescriptor: a marker icon, kept as given (nothing is drawn).
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {

    final Bitmap bitmap;
    final String assetName;

    BitmapDescriptor(Bitmap bitmap, String assetName) {
        this.bitmap = bitmap;
        this.assetName = assetName;
    }
}
