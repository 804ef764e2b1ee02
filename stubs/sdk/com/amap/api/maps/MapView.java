// Stand-in for AMap's MapView: a plain View (usable in layouts) holding one AMap; it draws nothing.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * Keeps its map's camera across onSaveInstanceState / onCreate. The map counts as loaded at the
 * first onResume, which calls its OnMapLoadedListener; onDestroy turns the user's position off.
 */
public class MapView extends View {

    private static final String KEY_CAMERA = "amap_camera";

    private final AMap mMap = new AMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AMap getMap() {
        return mMap;
    }

    public void onCreate(Bundle savedInstanceState) {
        double[] camera = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(KEY_CAMERA);
        if (camera != null) {
            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                    new LatLng(camera[0], camera[1]), (float) camera[2], (float) camera[3], (float) camera[4])));
        }
    }

    public void onResume() {
        mMap.onLoaded();
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = mMap.getCameraPosition();
        outState.putDoubleArray(KEY_CAMERA, new double[] {camera.target.latitude, camera.target.longitude,
                camera.zoom, camera.tilt, camera.bearing});
    }

    public void onDestroy() {
        mMap.setMyLocationEnabled(false);
    }
}
