/*
 * Shows or hides a dark cover view that gives a night look, following the LocalDict.DARK flag.
 * When built with a Context, the cover is added to the whole window through WindowManager and
 * later removed. When built with a Dialog, it is added into the dialog's content and later only
 * hidden. The isNight flag records the current state, so dayOrNight only acts on a change.
 */
package com.ralvazo.ifore.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.db.LocalDict;

public class CoverUtils {

	private boolean isNight;
	private boolean isRadius;
	private WindowManager mWindowManager;
	private TextView mNightView;
	private Dialog mDdialog;
	private Context mContext;
	private static final int COLOR_DARK = 0x70000000;
	
	/**
	 * Context mode uses WindowManager, so day() removes the view rather than hiding it.
	 */
	public CoverUtils(Context context) {
		mContext = context;
		mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
	}
	
	/**
	 * Dialog mode leaves mWindowManager null, and that null is what sends night() and day() down
	 * the dialog branches.
	 */
	public CoverUtils(Dialog dialog) {
		mDdialog = dialog;
	}
	
	public void dayOrNight() {
		dayOrNight(false);
	}
	
	/**
	 * Repeated calls with an unchanged DARK flag do nothing, which keeps the same view from being
	 * added twice.
	 */
	public void dayOrNight(boolean isRadius) {
		this.isRadius = isRadius;
		if (LocalDict.DARK && !isNight ) {
			night();
		} else if (!LocalDict.DARK && isNight ) {
			day();
		}
	}
	public void night() {
		// The not-focusable and not-touchable flags let touches pass through the cover to the
		// content under it.
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, LayoutParams.TYPE_APPLICATION, LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
		lp.gravity = Gravity.BOTTOM;
		lp.y = 10;
		if (mNightView == null) {
			// The background choice applies only when the view is first created, so later isRadius
			// values do not restyle an existing cover.
			mNightView = new TextView(mContext == null ? mDdialog.getContext() : mContext);
			mNightView.setId(99999);
			if (isRadius) {
				mNightView.setBackgroundResource(R.drawable.circle_cover);
			} else {
				mNightView.setBackgroundColor(COLOR_DARK);
			}
		}
		try {
			if (mWindowManager != null) {
				
				mWindowManager.addView(mNightView, lp);
				
			} else {
				
				// The fixed id lets a second night() on the same dialog find the view that is
				// already attached and just show it again.
				if (mDdialog.findViewById(99999) == null) {
				
					mDdialog.addContentView(mNightView, lp);
					
				} else {
				
					mNightView.setVisibility(View.VISIBLE);

				}
			}
		}
		catch (Exception ex) 
		{
			Log.e(getClass().getSimpleName(), ex.getMessage());
		}
		// Set even when adding the view threw, because it sits after the catch.
		isNight = true;
	}
	
	/**
	 * isNight is reset only if no exception occurs, since the assignment is inside the try.
	 */
	public void day() {
		try {
			if (mNightView != null) {
				
				if (mWindowManager != null) {
					
					mWindowManager.removeView(mNightView);
					
				} else {
				
					mNightView.setVisibility(View.GONE);
				}
				
			}
			isNight = false;
		}
		catch (Exception ex) 
		{
			Log.e(getClass().getSimpleName(), ex.getMessage());
		}
	}
}
