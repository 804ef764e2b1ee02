/*
 * Draws one solid or dashed line, either down the left edge or along the top edge, using the
 * colour, style and orientation read from the Line styleable attributes.
 */
package com.ralvazo.ifore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.ralvazo.ifore.R;

public class Line extends View {
	Paint paint =null;
	Path path = null;
	PathEffect effects = null;
	private float strokeWidth;
	private int line_style;//0：实线   1：虚线
	private int line_orientation;//0：垂直   1：水平
	private int line_color;

	public Line(Context context,AttributeSet attrs) {
		super(context,attrs);
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Line,0,0);
		
		try {
			// Attributes are read by index within R.styleable.Line: orientation defaults to 1
			// (horizontal), style to 0 (solid), and colour to light grey.
			line_orientation = typedArray.getInteger(0, 1);
			line_style = typedArray.getInteger(1, 0);
			line_color = typedArray.getColor(2, Color.LTGRAY);
		} finally{
			typedArray.recycle();
		}
		paint  = new Paint();
		paint.setStyle(Paint.Style.STROKE);//描边
		paint.setColor(line_color);
		// strokeWidth still holds its default 0 here, and Paint draws width 0 as a one-pixel
		// hairline.
		paint.setStrokeWidth(strokeWidth);
		path = new Path();
		path.moveTo(0, 0);
		if(line_style == 1){
			// Dash pattern of 5 on and 5 off repeating, with the phase offset by 1 pixel.
			effects = new DashPathEffect(new float[]{5,5,5,5},1);//虚线
		}
		
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(line_orientation == 0){
			// The end point is taken from the current size at draw time, so the line spans the
			// full height or width.
			path.lineTo(0,getHeight());
		} else{
			path.lineTo(getWidth(), 0);
		}
		paint.setPathEffect(effects);
		canvas.drawPath(path, paint);
	}
	
}
