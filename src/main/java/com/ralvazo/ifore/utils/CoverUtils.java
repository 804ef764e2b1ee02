package com.ralvazo.ifore.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

/**
 * Lays a translucent dark view over an activity's window while night mode (AppConfig.DARK) is
 * on, and takes it away when it is off.
 */
public class CoverUtils {

    private static final int COLOR_DARK = 0x70000000;

    private boolean isNight;
    private WindowManager mWindowManager;
    private View mNightView;
    private Context mContext;

    public CoverUtils(Context context) {
        mContext = context;
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Acts only on a change of state, so repeated calls with the same AppConfig.DARK do nothing.
     */
    public void dayOrNight() {
        if (AppConfig.DARK && !isNight) {
            night();
        } else if (!AppConfig.DARK && isNight) {
            day();
        }
    }

    private void night() {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                LayoutParams.TYPE_APPLICATION, LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.BOTTOM;
        lp.y = 10;
        if (mNightView == null) {
            mNightView = new View(mContext);
            mNightView.setBackgroundColor(COLOR_DARK);
        }
        try {
            mWindowManager.addView(mNightView, lp);
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), String.valueOf(ex.getMessage()));
        }
        isNight = true;
    }

    private void day() {
        try {
            if (mNightView != null) {
                mWindowManager.removeView(mNightView);
            }
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), String.valueOf(ex.getMessage()));
        }
        isNight = false;
    }
}
