/*
 * A ViewPager that stops its parent from intercepting touches once a drag is mostly horizontal, so
 * swipes reach this pager even inside another scrolling or paging container. onTouchEvent records
 * the down point, compares later points against it, and passes every event on to ViewPager.
 */
package com.ralvazo.ifore.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class CustomChildViewPager extends ViewPager
{
	/**
	 * Hint to tag your log messages using the personalized tag.
	 */
	private static final String TAG = "CustomChildViewPager";
	
	/**
	 * Shared across touch phases: mDownP is set on ACTION_DOWN and then read by the move and up
	 * branches.
	 */
	PointF mDownP = new PointF();
	PointF mCurP = new PointF();

	public CustomChildViewPager(Context context)
	{
		super(context);
	}
	
	 public CustomChildViewPager(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownP.x = ev.getX();
            mDownP.y = ev.getY();
        }
		// 横向滑动时阻止父容器拦截
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			mCurP.x = ev.getX();
            mCurP.y = ev.getY();

            float gapX = Math.abs(mCurP.x - mDownP.x);
            float gapY = Math.abs(mCurP.y - mDownP.y);

            // Example: down at (100, 200) and a move to (130, 210) give gapX 30 and gapY 10, so
            // the parent may no longer intercept. A mostly vertical move leaves the parent free to
            // intercept.
            if (gapX > gapY){
                    getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
		
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			mCurP.x = ev.getX();
			mCurP.y = ev.getY();
			
			float gapX = Math.abs(mCurP.x - mDownP.x);
			float gapY = Math.abs(mCurP.y - mDownP.y);
			
			// A release within the touch slop on both axes counts as a tap.
			int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (gapX < touchSlop &&  gapY < touchSlop) { 
				getParent().requestDisallowInterceptTouchEvent(true);
            }
		}
		 // The pager's own paging still runs for every action.
		 return super.onTouchEvent(ev);
	}
	
	/**
	 * Calls the listener if one is registered and does nothing when none is set.
	 */
	public void onSingleTouch() {
		if (mOnSingleTouchListener != null) {
			mOnSingleTouchListener.onSingleTouch();
		}
    }
	
	OnSingleTouchListener mOnSingleTouchListener;
	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.mOnSingleTouchListener = onSingleTouchListener;
	}
	
	public interface OnSingleTouchListener {
		public void onSingleTouch();
	}
}
