// Stand-in for AMap's AMap: keeps markers, camera and the user's position; rendering is not rebuilt.
package com.amap.api.maps;

import android.location.Location;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing is drawn and no touch reaches the map, so no marker is ever clicked. The user's position
 * is what the LocationSource reports once setMyLocationEnabled(true) has activated it; each report
 * also goes to the OnMyLocationChangeListener. The camera starts at 0,0, zoom 10.
 */
public class AMap {

    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private final UiSettings mUiSettings = new UiSettings();
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), 10f, 0, 0);
    private Location mMyLocation;
    private LocationSource mLocationSource;
    private boolean mMyLocationEnabled;
    private boolean mLoaded;
    private InfoWindowAdapter mInfoWindowAdapter;
    private OnMapLoadedListener mOnMapLoadedListener;
    private OnMyLocationChangeListener mOnMyLocationChangeListener;

    private final LocationSource.OnLocationChangedListener mSourceListener =
            new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (!mMyLocationEnabled) {
                        return;
                    }
                    mMyLocation = location;
                    if (mOnMyLocationChangeListener != null) {
                        mOnMyLocationChangeListener.onMyLocationChange(location);
                    }
                }
            };

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options) {
            @Override
            public void remove() {
                mMarkers.remove(this);
            }

            @Override
            public void showInfoWindow() {
                if (mInfoWindowAdapter != null && mInfoWindowAdapter.getInfoWindow(this) == null) {
                    mInfoWindowAdapter.getInfoContents(this);
                }
            }
        };
        mMarkers.add(marker);
        return marker;
    }

    /** The markers on the map, oldest first (a copy; for tests, the app does not call it). */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<Marker>(mMarkers);
    }

    public void clear() {
        mMarkers.clear();
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public void moveCamera(CameraUpdate update) {
        mCamera = update.position;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    /** The last position the LocationSource reported, or null. */
    public Location getMyLocation() {
        return mMyLocation;
    }

    public void setMyLocationType(int type) {
        // The position dot is not drawn.
    }

    public void setLocationSource(LocationSource source) {
        mLocationSource = source;
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == mMyLocationEnabled) {
            return;
        }
        mMyLocationEnabled = enabled;
        if (mLocationSource != null) {
            if (enabled) {
                mLocationSource.activate(mSourceListener);
            } else {
                mLocationSource.deactivate();
            }
        }
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mOnMapLoadedListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        // Markers are not drawn, so none is clicked.
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        mOnMyLocationChangeListener = listener;
    }

    /** Called by MapView the first time it is resumed. */
    void onLoaded() {
        if (!mLoaded) {
            mLoaded = true;
            if (mOnMapLoadedListener != null) {
                mOnMapLoadedListener.onMapLoaded();
            }
        }
    }

    public interface OnMarkerClickListener {

        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {

        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapLoadedListener {

        void onMapLoaded();
    }

    public interface OnMyLocationChangeListener {

        void onMyLocationChange(Location location);
    }
}
