/*
 * Gives a ViewGroup a pressed look by adding a coloured TextView over it on ACTION_DOWN and
 * removing it on up, outside or cancel. The cover is sized to the layout minus the width and
 * height offsets. It is created once on the first press and reused after that. The shorter
 * constructors chain into the four-argument one, defaulting to COLOR_LIGHT and zero offsets.
 */
package com.ralvazo.ifore.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * OnTouchListener事件监听器，focus效果
 * 使用方法：
 * layout.setOnTouchListener(new LayoutOnTouchListener(MainActivity.this, getResources().getColor(R.color.gray) , 4, 4));
 * layout.setOnTouchListener(new LayoutOnTouchListener(MainActivity.this, getResources().getColor(R.color.gray)));
 * layout.setOnTouchListener(new LayoutOnTouchListener(MainActivity.this, 4, 4));
 * @ClassName: LayoutOnTouchListener
 */
public class LayoutOnTouchListener implements View.OnTouchListener {
	/**
	 * 当前foreground color
	 */
	private int fcolor;

	
	/**
	 * ARGB colour: white with alpha 0x50 out of 0xFF, so the cover lightens the layout without
	 * hiding it.
	 */
	private static final int COLOR_LIGHT = 0x50FFFFFF;
	
	private Context mContext;
	
	/**
	 * 它的值就是要缩小的宽度
	 */
	private int offsetWidth = 0;
	/**
	 * 它的值就是要缩小的高度
	 */
	private int offsetHeight = 0;

	/**
	 * @param context
	 * @param offsetWidth
	 * @param offsetHeight
	 */
	public LayoutOnTouchListener(Context context , int offsetWidth, int offsetHeight) {
		this(context, COLOR_LIGHT, offsetWidth, offsetHeight);
	}

	/**
	 * @Title LayoutOnTouchListener
	 * @param context
	 * @param color 背景色
	 */
	public LayoutOnTouchListener(Context context , int color) {
		this(context,color, 0, 0);
	}

	/**
	 * @Title LayoutOnTouchListener
	 * @param context
	 */
	public LayoutOnTouchListener(Context context) {
		// Chains through the three-argument constructor, ending with COLOR_LIGHT and offsets of 0
		// and 0.
		this(context, 0 , 0);
	}

	/**
	 * @param context
	 * @param color
	 * @param offsetWidth
	 * @param offsetHeight
	 */
	public LayoutOnTouchListener(Context context ,int color , int offsetWidth, int offsetHeight) {
		super();
		this.mContext = context;
		this.fcolor = color;
		this.offsetWidth = offsetWidth;
		this.offsetHeight = offsetHeight;
	}

	private TextView coverView;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ViewGroup layout = null;
		if (v instanceof ViewGroup) {
			layout = (ViewGroup) v;
		}
		if (layout != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Example: a 300x100 layout with offsets 4 and 4 gets a 296x96 cover;
				// WindowManager.LayoutParams extends ViewGroup.LayoutParams, so addView accepts
				// it.
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams(layout.getWidth() - offsetWidth,
						layout.getHeight() - offsetHeight, WindowManager.LayoutParams.TYPE_APPLICATION,
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
				// The colour is applied only here, when the cover is first built.
				if (coverView == null) {
					coverView =  new TextView(mContext);
					coverView.setBackgroundColor(fcolor);
				}
				layout.addView(coverView,lp);
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_OUTSIDE:
			case MotionEvent.ACTION_CANCEL:
				layout.removeView(coverView);
				break;
			}
		}
		// As in ImageOnTouchListener, the event is passed on only when the view has a click
		// listener, so its click still fires.
		return !v.hasOnClickListeners();
	}
}
