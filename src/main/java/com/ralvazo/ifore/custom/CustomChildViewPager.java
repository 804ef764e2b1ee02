/*
 * Builds a ViewPager that takes every touch from its children and sorts the gesture into a tap or
 * a swipe. A helper view supplied through view() is shown while a finger is down and hidden when
 * the gesture ends. When a move is mainly horizontal, the parent is told not to intercept, so this
 * pager keeps the swipe. A press that ends within a few pixels of where it started is reported to
 * the OnSingleTouchListener instead of being handed to the pager.
 */
package com.ralvazo.ifore.custom;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class CustomChildViewPager extends ViewPager {

	/**
	 * Dereferenced on down, up and other actions, so view() must be called before any touch
	 * arrives.
	 */
	View view;
	OnSingleTouchListener mOnSingleTouchListener;  
	PointF mDownP = new PointF();
	PointF mCurP = new PointF();
	private static final String TAG = "CustomChildViewPager";

	public CustomChildViewPager(Context context) {
		super(context);
	}

	public CustomChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Always intercepting means child views never get the touch stream; all of it goes through
	 * onTouchEvent here.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float distanceX;
		float distanceY;
		boolean flag = false;

		// mCurP is reset here because UP measures from the last MOVE, and a tap with no MOVE would
		// otherwise reuse the previous gesture's point.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mDownP.x = event.getX();
			mDownP.y = event.getY();
			// 新手势开始时重置当前点
			mCurP.x = event.getX();
			mCurP.y = event.getY();
			view.setVisibility(View.VISIBLE);
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			mCurP.x = event.getX();
			mCurP.y = event.getY();
			
			distanceX = Math.abs(mCurP.x - mDownP.x);
			distanceY = Math.abs(mCurP.y - mDownP.y);
			Log.d(TAG, "distanceX=="+distanceX+"distanceY=="+distanceY);
			// For example, down at (100,50) and move to (140,60) gives 40 against 10, so the
			// parent is asked not to take over the horizontal swipe.
			if (distanceX > distanceY) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}

		if (event.getAction() == MotionEvent.ACTION_UP) {

			view.setVisibility(View.GONE);
			
			distanceX = Math.abs(mCurP.x - mDownP.x);
			distanceY = Math.abs(mCurP.y - mDownP.y);
			
			// Down at (100,50) and up at (102,51) gives 2 and 1, both under 3, so this counts as a
			// tap; the UP is consumed and super never sees it.
			if (distanceX < 3 && distanceY < 3) {
				flag = true;
				getParent().requestDisallowInterceptTouchEvent(true);
				onSingleTouch();
				return flag;
			}
		}
		// The actions are compared without masking, so cancel and multi-touch pointer actions all
		// land here and hide the view.
		if (event.getAction() != MotionEvent.ACTION_DOWN
				&& event.getAction() != MotionEvent.ACTION_MOVE
				&& event.getAction() != MotionEvent.ACTION_UP)
			view.setVisibility(View.GONE);
		// Every event that is not a tap still reaches the ViewPager, so normal paging works.
		flag = super.onTouchEvent(event);
		return flag;
	}
	
	public void onSingleTouch() {  
        if (mOnSingleTouchListener != null) {  
            mOnSingleTouchListener.onSingleTouch();  
        }  
    }  
  
    public interface OnSingleTouchListener {  
        public void onSingleTouch();  
    } 
    
    public void setOnSingleTouchListener(  
            OnSingleTouchListener onSingleTouchListener) {  
        this.mOnSingleTouchListener = onSingleTouchListener;  
    }  

	/**
	 * Registers the view that is toggled visible and gone during touches.
	 */
	public void view(View _view) {
		this.view = _view;
	}
}
