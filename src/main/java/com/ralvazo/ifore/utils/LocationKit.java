/*
 * Reads the device's last known location on a background AsyncTask and sends it to the caller's
 * Handler as a Message with what 3845. First it checks the three location permissions and whether
 * the GPS provider is on. If permission is missing it posts a permission request; if GPS is off it
 * can post a confirm dialog, through the LocationDelegate, that opens the system settings. The
 * Activity, Handler, LocationManager and delegate stay in fields until relese clears them, so
 * several paths check them for null. tryLocation starts a task only while mTask is null, and mTask
 * is never reset, so each instance runs at most one task.
 */
package com.ralvazo.ifore.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.ralvazo.ifore.R;

public class LocationKit {

    static final String TAG = "LocationKit";
    private android.location.LocationManager mManager;

    /**
     * Lets the host show its own confirm dialog; the listener it receives opens the location
     * settings when clicked.
     */
    public interface LocationDelegate{
        void showConfirmDialog(String text, String buttonText, View.OnClickListener listener);
    }

    private Activity mActivity;
    private Handler mHandler;
    private LocationTask mTask;
    private LocationDelegate mDelegate;
    public LocationKit(Activity activity, Handler handler, LocationDelegate delegate) {
        mActivity = activity;
        mHandler = handler;
        mManager = (android.location.LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        mDelegate = delegate;
    }


    /**
     * cancel(false) lets a running doInBackground finish but stops onPostExecute from running. The
     * fields cleared afterwards make pending callbacks find null and return early.
     */
    public void relese() {
        if (mTask != null) {
            mTask.cancel(false);
        }
        mActivity = null;
        mHandler = null;
        mManager = null;
        mDelegate = null;
    }

    /**
     * Returns false once the instance has been released.
     */
    public boolean checkLoctionPermission() {
        return mActivity != null && CommonUtils.checkPermission(mActivity, false,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
    }

    /**
     * Only the GPS provider counts; network location being available does not make this true.
     */
    public boolean checkGPSOpenstate() {
        boolean flag = false;
        if(mManager != null){
            //判断GPS模块是否开启
            if(mManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                Logger.d(TAG, "GPS模块正常");
                flag = true;
            }
        }
        return flag;
    }

    public void openSetting() {
        if (mActivity != null) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            mActivity.startActivityForResult(intent, IntentUtils.REQUEST_CODE_OPEN_SETTING_LOCATION);
        }
    }

    /**
     * openGps decides whether a disabled GPS leads to the settings prompt.
     */
    public void tryLocation(boolean openGps) {
        if (mTask == null) {
            mTask = new LocationTask();
            mTask.execute(openGps);
        }
    }

    /**
     * Called from LocationTask.doInBackground, so the permission request and the dialog are posted
     * to the handler rather than run here. Returns null when released, when permission is missing
     * or when GPS is off. Otherwise it returns the last known location of the best enabled
     * provider, which can itself be null if that provider has no cached fix.
     */
    public Location location(final boolean openGps) {
        Location location = null;
        final Handler handler = mHandler;
        if (handler == null) {
            return null;
        }
        if (!checkLoctionPermission()) {
            // Uses the local copy of mHandler, since relese may set the field to null.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.requestPermissions(mActivity, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
                }
            });
        } else if (!checkGPSOpenstate()) {
            //提示用户开启GPS
            if (openGps && mDelegate != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checks again because relese may run between posting and running.
                        if (mDelegate == null || mActivity == null) {
                            return;
                        }
                        mDelegate.showConfirmDialog(mActivity.getString(R.string.txt_location_please_open_gps),
                                mActivity.getString(R.string.txt_location_open_setting), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        //打开设置页面
                                        openSetting();
                                    }
                                });
                    }
                });
            }
        } else {//表示可以获取位置信息
            //首先获取位置信息提供方式Provider
            Criteria criteria = new Criteria();
            // getBestProvider with enabledOnly true picks only among enabled providers. GPS is
            // known to be enabled on this branch.
            criteria.setAccuracy(Criteria.ACCURACY_FINE);//高精度
            criteria.setAltitudeRequired(false);//是否需要海拔
            criteria.setBearingRequired(false);//是否需要方位
            criteria.setCostAllowed(true);//是否允许付费
            criteria.setPowerRequirement(Criteria.POWER_LOW);//低功耗
            //根据制定的条件自动匹配最好的服务提供者
            String provider = mManager.getBestProvider(criteria,true);
            location = mManager.getLastKnownLocation(provider);
        }
        return location;
    }

    /**
     * An inner class, so it can call location() and read the mHandler of its LocationKit.
     */
    class LocationTask extends AsyncTask<Boolean, Integer, Location> {

        @Override
        protected Location doInBackground(Boolean... booleans) {
            return location(booleans[0]);
        }

        @Override
        protected void onPostExecute(Location location) {
            // After relese mHandler is null and the result is dropped. A null location is only
            // logged, so the handler hears nothing when no fix exists.
            if (mHandler != null) {
                if (location == null) {
                    Log.d(TAG, "无法获取地理位置");
                } else {
                    Log.d(TAG, "Location:" + location);
                    Message message = Message.obtain(mHandler);
                    // The handler must match what 3845 to get the Location from obj.
                    message.what = 3845;
                    message.obj = location;
                    message.sendToTarget();
                }
            }
        }
    }
}
