package com.ralvazo.ifore.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A signature pad: the finger's path is drawn in black on white. After each stroke the view's
 * context is told through ViewRefreshListener when it implements it.
 */
public class CanvasPathView extends View {

    /**
     * Implemented by the screen holding the pad; refreshView runs after each stroke.
     */
    public interface ViewRefreshListener {
        void refreshView();
    }

    private final Path mPath = new Path();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mTouched;
    private float mLastX;
    private float mLastY;

    public CanvasPathView(Context context) {
        super(context);
        init();
    }

    public CanvasPathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /**
     * True once anything has been drawn.
     */
    public boolean isTouched() {
        return mTouched;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Under wrap_content the pad is 200dp high, so there is room to sign.
        int height = (int) (200 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A white ground, so the signature also shows in a JPEG of the drawing cache.
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mPath.moveTo(x, y);
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                mLastX = x;
                mLastY = y;
                mTouched = true;
                break;
            case MotionEvent.ACTION_UP:
                mPath.lineTo(x, y);
                mTouched = true;
                // The drawing cache is rebuilt from the new path.
                destroyDrawingCache();
                if (getContext() instanceof ViewRefreshListener) {
                    ((ViewRefreshListener) getContext()).refreshView();
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }
}
