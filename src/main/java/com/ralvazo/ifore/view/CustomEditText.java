/*
 * An EditText that draws a one-pixel gray line along its bottom edge, at y = height - 1, after the
 * normal text drawing.
 */
package com.ralvazo.ifore.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.ralvazo.ifore.R;

public class CustomEditText extends EditText{

	private Paint mPaint = new Paint();
	
	/**
	 * Only the attribute-set constructor exists, so creating this view needs an AttributeSet.
	 */
	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(getResources().getColor(R.color.gray_bg_line));
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawLine(0, getHeight() - 1, getWidth() -1, getHeight() - 1, mPaint);
	}

}
