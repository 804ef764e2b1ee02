package com.ralvazo.ifore.view.imagehandler;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Pinch zoom and drag for an ImageView. The image keeps its own scale type until the first pinch;
 * from then it is drawn through a matrix at 1 to MAX_SCALE times that first size, kept centred on
 * each axis where it is smaller than the view and covering the view where it is larger. While
 * zoomed the image takes the drags; at an edge, or unzoomed, a parent (a ViewPager) may take
 * them. A tap is passed on as a click on the image.
 */
public class ImageHandler implements View.OnTouchListener {

    static final float MAX_SCALE = 4F;

    private ImageView mImageView;
    private ImageView.ScaleType mScaleType;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mMatrix = new Matrix();
    private final float[] mValues = new float[9];
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public ImageHandler(Context context) {
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                startMatrix();
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                if (scale <= 0) {
                    return false;
                }
                float newScale = Math.max(1F, Math.min(scale * detector.getScaleFactor(), MAX_SCALE));
                float factor = newScale / scale;
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fixBounds();
                mImageView.setImageMatrix(mMatrix);
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!isZoomed()) {
                    return false;
                }
                mMatrix.postTranslate(-distanceX, -distanceY);
                float fixX = fixBounds();
                mImageView.setImageMatrix(mMatrix);
                // A drag the edge stopped goes back to the parent, so the pager can turn.
                if (Math.abs(fixX) >= 0.5F && mImageView.getParent() != null) {
                    mImageView.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                mImageView.performClick();
                return true;
            }
        });
    }

    public void attchImageView(ImageView imageView) {
        mImageView = imageView;
        imageView.setOnTouchListener(this);
    }

    /**
     * Back to the size and scale type the image had before the first pinch.
     */
    public void resetScale() {
        if (mImageView != null && mScaleType != null) {
            mImageView.setScaleType(mScaleType);
            mScaleType = null;
        }
        mMatrix.reset();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mImageView == null || v != mImageView) {
            return false;
        }
        mScaleDetector.onTouchEvent(event);
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        if (v.getParent() != null && (event.getPointerCount() > 1
                || (event.getActionMasked() == MotionEvent.ACTION_DOWN && isZoomed()))) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    /**
     * Switches the image to matrix drawing, starting from the matrix its scale type drew with.
     */
    private void startMatrix() {
        if (mScaleType == null) {
            mScaleType = mImageView.getScaleType();
            mBaseMatrix.set(mImageView.getImageMatrix());
            mMatrix.set(mBaseMatrix);
            mImageView.setScaleType(ImageView.ScaleType.MATRIX);
            mImageView.setImageMatrix(mMatrix);
        }
    }

    /**
     * The zoom against the image's first size; 0 before the first pinch.
     */
    private float getScale() {
        if (mScaleType == null) {
            return 0;
        }
        mBaseMatrix.getValues(mValues);
        float base = mValues[Matrix.MSCALE_X];
        mMatrix.getValues(mValues);
        return base > 0 ? mValues[Matrix.MSCALE_X] / base : 0;
    }

    private boolean isZoomed() {
        return getScale() > 1.01F;
    }

    /**
     * Moves the image back inside the bounds described above; returns the move along x.
     */
    private float fixBounds() {
        Drawable drawable = mImageView.getDrawable();
        if (drawable == null) {
            return 0;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mMatrix.mapRect(rect);
        float dx = fixAxis(rect.left, rect.right, mImageView.getWidth());
        float dy = fixAxis(rect.top, rect.bottom, mImageView.getHeight());
        mMatrix.postTranslate(dx, dy);
        return dx;
    }

    private static float fixAxis(float start, float end, int viewSize) {
        float size = end - start;
        if (size <= viewSize) {
            return (viewSize - size) / 2 - start;
        } else if (start > 0) {
            return -start;
        } else if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }
}
