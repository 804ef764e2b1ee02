/*
 * An ImageView that draws its content rotated by a set number of degrees around the view's centre.
 * setDegree only stores the angle, which is applied the next time the view draws.
 */
package com.ralvazo.ifore.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DegreeImageView extends ImageView {
	public DegreeImageView(Context context) {
		super(context);
	}

	public DegreeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DegreeImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public DegreeImageView(Context context, AttributeSet attrs, int defStyleAttr,
						   int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	private int degree;

	public void setDegree(int degree) {
		this.degree = degree;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Zero skips the canvas save and the matrix work.
		if (degree == 0) {
			super.onDraw(canvas);
			return;
		}
		// The count is taken before save, so restoreToCount undoes both the save and the rotation.
		// For example, a 200x100 view at 90 degrees turns around (100, 50).
		int sc = canvas.getSaveCount();
		canvas.save();
		Matrix m = new Matrix();
		m.postRotate(degree, getWidth() / 2, getHeight() / 2);
		canvas.concat(m);
		super.onDraw(canvas);
		canvas.restoreToCount(sc);
	}

}
