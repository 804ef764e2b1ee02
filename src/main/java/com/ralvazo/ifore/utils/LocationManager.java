/*
 * Wraps one AMap location client in a lazily created, app-wide instance and passes its results on
 * to registered listeners. instance() builds the client in high-accuracy mode, with this object as
 * its callback. Callers register a listener, then call startLocation. Each result is logged. A
 * result with error code 0 stops the client and is cached for getMyLoccation. Every result is then
 * forwarded to the listeners in the order they registered.
 */
package com.ralvazo.ifore.utils;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ralvazo.ifore.application.FrontierApplication;

import java.util.ArrayList;
import java.util.List;

public class LocationManager implements AMapLocationListener {
    static final String LOG_TAG = "LocationManager";

    private Context mContext;
    static LocationManager static_instace;
    private AMapLocationClient mLocationClient;
    List<AMapLocationListener> aMapLocationListeners =new ArrayList<>();
    private AMapLocation mLocation;

    private LocationManager(Context context) {
        mContext = context.getApplicationContext();
        mLocationClient = new AMapLocationClient(context);
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位参数
        mLocationClient.setLocationOption(locationOption);
        mLocationClient.setLocationListener(this);
    }


    public static LocationManager instance() {
        // Created on the first call from FrontierApplication.getInstance(). Later calls return the
        // same object, so all callers share one client and one listener list.
        if (static_instace == null) {
            static_instace = new LocationManager(FrontierApplication.getInstance());
        }
        return static_instace;
    }

    /**
     * 获取最近一次定位成功的结果
     * @return
     */
    public AMapLocation getMyLoccation() {
        return mLocation;
    }

    /**
     * 添加定位监听
     * @param listener
     */
    public void addAMapLocationListener(AMapLocationListener listener) {
        // contains compares with equals, so registering the same listener twice keeps one entry,
        // and that listener is notified once per result.
        if(!aMapLocationListeners.contains(listener)) {
            aMapLocationListeners.add(listener);
        }
    }

    public void removeAMapLocationListener(AMapLocationListener listener) {
        aMapLocationListeners.remove(listener);
    }

    public void startLocation(){
        if (!mLocationClient.isStarted()) {
            mLocationClient.startLocation();
        }
    }

    public void stopLocation(){
        if (mLocationClient.isStarted()) {
            mLocationClient.stopLocation();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            Logger.d(LOG_TAG, "onLocationChanged error==>[" + aMapLocation.getErrorCode() + "]"+aMapLocation.getErrorInfo());
        }

        if (aMapLocation != null) {
            // Error code 0 means success. Stopping the client here makes each startLocation
            // produce one successful fix. Only successful results replace mLocation, so a later
            // failure leaves the last good fix in place.
            if (aMapLocation.getErrorCode() == 0) {
                mLocationClient.stopLocation();
                setLocatio(aMapLocation);
            }
        }

        // This loop also runs for null and failed results, so listeners must check the error code
        // themselves. Because it uses the ArrayList's for-each iterator, a listener must not add
        // or remove listeners inside this callback.
        for (AMapLocationListener listener : aMapLocationListeners) {
            listener.onLocationChanged(aMapLocation);
        }
    }

    public void setLocatio(AMapLocation in) {
        mLocation = in;
    }

    //用于在本地保存定位信息的sharepreference分区
    static final String SP_NAME = "location";
    //分别表示纬度和经度
    static final String SP_LAT_KEY ="lastlat";
    static final String SP_LNG_KEY = "lastlng";
}
