/*
 * Tints an image while it is pressed and removes the tint when the finger moves away or lifts. The
 * target is the touched view if it is an ImageView, or else the first child of a ViewGroup. Its
 * image drawable is used, falling back to its background. ACTION_DOWN multiplies the drawable by
 * the colour and records the press point. A move past 5 pixels on both axes clears the tint, as do
 * up, outside and cancel.
 */
package com.ralvazo.ifore.view;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * OnTouchListener事件监听器，通过按下、移动、手指抬起为目标图片设置“相素过滤”
 * 实现按下图片时为图片添加阴影效果，移动时取消阴影效果
 * @ClassName: ImageOnTouchListener
 */
public class ImageOnTouchListener implements View.OnTouchListener {
	/**
	 * 按下坐标
	 */
	PointF mDownP = new PointF();
	/**
	 * 当前坐标
	 */
	PointF mCurP = new PointF();
	/**
	 * 当前color
	 */
	private int fcolor;

	/**
	 * 
	 * @param color
	 */
	public ImageOnTouchListener(int color) {
		super();
		fcolor = color;
	}

	/**
	 * 无参默认为灰色
	 */
	public ImageOnTouchListener() {
		this(Color.GRAY);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Drawable drawable = null;
		ImageView iv = null;
		if (v instanceof ImageView) {
			iv = (ImageView) v;
		} else if (v instanceof ViewGroup) {
			// getChildAt(0) gives null for an empty group; a first child that is not an ImageView
			// throws ClassCastException, which is caught and leaves iv null.
			try {iv = (ImageView) ((ViewGroup) v).getChildAt(0);} catch (Exception e) {}
		}
		if (iv != null) {
				drawable = iv.getDrawable();
			if (drawable == null)
				drawable = iv.getBackground();
			if (drawable != null) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					drawable.setColorFilter(fcolor, PorterDuff.Mode.MULTIPLY); // 设置灰色
					mDownP.x = event.getX();
					mDownP.y = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					mCurP.x = event.getX();
					mCurP.y = event.getY();
					float p_x = Math.abs(mCurP.x - mDownP.x);
					float p_y = Math.abs(mCurP.y - mDownP.y);
					// Both axes must exceed 5 pixels: a drag of 20 px sideways and 2 px down keeps
					// the tint until the finger lifts.
					if (p_x > 5 && p_y > 5) {
						drawable.clearColorFilter();
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_OUTSIDE:
				case MotionEvent.ACTION_CANCEL:
					drawable.clearColorFilter();
					break;
				}
			}
		}
		// Returning false when a click listener is set lets the view's own touch handling run and
		// deliver the click; otherwise the event is consumed.
		return !v.hasOnClickListeners();
	}
}
