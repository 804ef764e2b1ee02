/*
 * Custom view that plays an animated image from a stream with the framework Movie class, redrawing
 * itself without pause.
 */
package com.ralvazo.ifore.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

public class MyGifImageView extends View{
	private Movie mMoview;
	private long mMovieStart;   
	private InputStream mStream;
	private Bitmap mBitmap;

	public MyGifImageView(Context context, AttributeSet attrs){
		super(context,attrs);
	}	
	
	public void setStream(InputStream mStream) {
		this.mStream = mStream;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Decoding happens on the first draw, so setStream() must be called before the view is
		// drawn.
		if(mMoview == null){
			mMoview = Movie.decodeStream(mStream);
		}
		long curTime = SystemClock.uptimeMillis();
		if (mMovieStart == 0) {
			mMovieStart = curTime;
		}
		
		if(mMoview != null)
		{
			// With a 1000 ms duration and 2500 ms since the first frame, the frame time is 2500 %
			// 1000 = 500, so the animation loops.
			int duraction = mMoview.duration();
			// 静态图片的时长为0，此时固定显示第一帧
			int relTime = duraction > 0 ? (int) ((curTime - mMovieStart) % duraction) : 0;    
		
			mMoview.setTime(relTime);
			mMoview.draw(canvas, 0, 0);
			// Asks for the next draw at once, which keeps the animation running.
			invalidate();
		}
		super.onDraw(canvas);
	}

}
