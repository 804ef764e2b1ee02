// Stand-in for AMap's AMapLocationClient: reports the last location Android's LocationManager knows.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * No positioning service is rebuilt. Each startLocation() reports once, on the main thread, the
 * newest last-known location of Android's LocationManager over all its providers (error code 0),
 * or error code 4 when there is none, or 12 when the app may not read the location. The client is
 * started until that report is delivered or stopLocation() is called.
 */
public class AMapLocationClient {

    static final int ERROR_NO_LOCATION = 4;
    static final int ERROR_NO_PERMISSION = 12;

    private final Context mContext;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private AMapLocationListener mListener;
    private boolean mStarted;

    private final Runnable mReport = new Runnable() {
        @Override
        public void run() {
            mStarted = false;
            AMapLocation result = locate();
            if (mListener != null) {
                mListener.onLocationChanged(result);
            }
        }
    };

    public AMapLocationClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        // Every provider is asked whatever the mode.
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void startLocation() {
        if (!mStarted) {
            mStarted = true;
            mMain.post(mReport);
        }
    }

    public void stopLocation() {
        mStarted = false;
        mMain.removeCallbacks(mReport);
    }

    public boolean isStarted() {
        return mStarted;
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        try {
            for (String provider : manager.getAllProviders()) {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                    newest = fix;
                }
            }
        } catch (SecurityException e) {
            return new AMapLocation(ERROR_NO_PERMISSION, "no permission to read the location");
        }
        if (newest == null) {
            return new AMapLocation(ERROR_NO_LOCATION, "no location known on this device");
        }
        return new AMapLocation(newest);
    }
}
