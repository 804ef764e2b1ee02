package com.ralvazo.ifore.view.wheelloop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ralvazo.ifore.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * A wheel picker of text items. The item at initPosition sits in the centre when totalScrollY is
 * 0; each item height of scroll moves the selection one item on, wrapping round when the wheel
 * loops and stopping at the ends when it does not. After a drag or a fling the wheel settles on
 * the nearest item and then tells its listener which one is selected; setItems and
 * setInitPosition tell nobody.
 */
public class LoopView extends View {

    /** Handler messages: redraw, settle on the nearest item, report the selection. */
    static final int MSG_INVALIDATE = 1000;
    static final int MSG_SMOOTH_SCROLL = 2000;
    static final int MSG_ITEM_SELECTED = 3000;

    /** Runs the fling and settle steps of every wheel, one step each 10 ms. */
    private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "LoopView");
                    thread.setDaemon(true);
                    return thread;
                }
            });
    private static final long STEP_MS = 10;

    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INVALIDATE:
                    invalidate();
                    break;
                case MSG_SMOOTH_SCROLL:
                    smoothScroll();
                    break;
                case MSG_ITEM_SELECTED:
                    if (mListener != null) {
                        mListener.onItemSelected(LoopView.this, getSelectedItem());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    List<String> items = new ArrayList<String>();
    boolean isLoop = true;
    /** An item is this many text heights high. */
    float lineSpacingMultiplier = 2.0F;
    int maxTextHeight;
    int initPosition;
    volatile int totalScrollY;

    private int mItemsVisible = 5;
    private final Paint mPaintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintLine = new Paint();
    private OnItemSelectedListener mListener;
    private volatile ScheduledFuture<?> mFuture;
    private GestureDetector mGestureDetector;
    private float mLastY;

    public LoopView(Context context) {
        super(context);
        init(context);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mPaintOuter.setColor(ContextCompat.getColor(context, R.color.gray_a8));
        mPaintOuter.setTextAlign(Paint.Align.CENTER);
        mPaintCenter.setColor(ContextCompat.getColor(context, R.color.black_444444));
        mPaintCenter.setTextAlign(Paint.Align.CENTER);
        mPaintLine.setColor(ContextCompat.getColor(context, R.color.gray_c9));
        setTextSize(16);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startFling(velocityY);
                return true;
            }
        });
        mGestureDetector.setIsLongpressEnabled(false);
    }

    public void setNotLoop() {
        isLoop = false;
    }

    /**
     * The size is in sp.
     */
    public void setTextSize(float size) {
        if (size > 0) {
            float px = size * getResources().getDisplayMetrics().scaledDensity;
            mPaintOuter.setTextSize(px);
            mPaintCenter.setTextSize(px);
            Paint.FontMetrics fm = mPaintCenter.getFontMetrics();
            maxTextHeight = (int) Math.ceil(fm.descent - fm.ascent);
            if (maxTextHeight <= 0) {
                maxTextHeight = (int) Math.ceil(px);
            }
            requestLayout();
            invalidate();
        }
    }

    /**
     * Keeps the selected index, or the last item when the new list is shorter.
     */
    public void setItems(List<String> list) {
        int selected = getSelectedItem();
        items = list == null ? new ArrayList<String>() : new ArrayList<String>(list);
        setInitPosition(selected);
        requestLayout();
    }

    /**
     * Selects the item at position (kept within the list) and stops any movement.
     */
    public void setInitPosition(int position) {
        cancelFuture();
        int size = items.size();
        initPosition = size == 0 ? 0 : Math.max(0, Math.min(position, size - 1));
        totalScrollY = 0;
        invalidate();
    }

    public void setListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    /**
     * The index of the item nearest the centre, 0 for an empty wheel.
     */
    public int getSelectedItem() {
        int size = items.size();
        if (size == 0) {
            return 0;
        }
        float itemHeight = itemHeight();
        int position = initPosition + (itemHeight > 0 ? Math.round(totalScrollY / itemHeight) : 0);
        if (isLoop) {
            position %= size;
            if (position < 0) {
                position += size;
            }
        } else {
            position = Math.max(0, Math.min(position, size - 1));
        }
        return position;
    }

    float itemHeight() {
        return lineSpacingMultiplier * maxTextHeight;
    }

    void cancelFuture() {
        ScheduledFuture<?> future = mFuture;
        if (future != null) {
            future.cancel(false);
        }
        mFuture = null;
    }

    void startFling(float velocityY) {
        cancelFuture();
        mFuture = EXECUTOR.scheduleWithFixedDelay(new InertiaTimerTask(this, velocityY), STEP_MS, STEP_MS,
                TimeUnit.MILLISECONDS);
    }

    /**
     * Moves to the nearest item a tenth of the way each step, then reports the selection.
     */
    void smoothScroll() {
        cancelFuture();
        float itemHeight = itemHeight();
        if (itemHeight <= 0 || items.isEmpty()) {
            handler.sendEmptyMessage(MSG_ITEM_SELECTED);
            return;
        }
        int offset = Math.round(totalScrollY / itemHeight);
        if (!isLoop) {
            offset = Math.max(-initPosition, Math.min(offset, items.size() - 1 - initPosition));
        }
        final int target = (int) (offset * itemHeight);
        mFuture = EXECUTOR.scheduleWithFixedDelay(new Runnable() {
            boolean done;

            @Override
            public void run() {
                if (done) {
                    return;
                }
                int rest = target - totalScrollY;
                if (Math.abs(rest) <= 1) {
                    done = true;
                    totalScrollY = target;
                    cancelFuture();
                    handler.sendEmptyMessage(MSG_ITEM_SELECTED);
                } else {
                    int step = (int) (rest * 0.1F);
                    totalScrollY += step != 0 ? step : (rest > 0 ? 1 : -1);
                }
                handler.sendEmptyMessage(MSG_INVALIDATE);
            }
        }, STEP_MS, STEP_MS, TimeUnit.MILLISECONDS);
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelFuture();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxTextWidth = 0;
        for (String item : items) {
            maxTextWidth = Math.max(maxTextWidth, mPaintCenter.measureText(item == null ? "" : item));
        }
        int width = (int) maxTextWidth + getPaddingLeft() + getPaddingRight() + maxTextHeight;
        int height = (int) (itemHeight() * mItemsVisible) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        int size = items.size();
        if (size == 0 || itemHeight <= 0) {
            return;
        }
        float centerX = getWidth() / 2F;
        float centerY = getHeight() / 2F;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, mPaintLine);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, mPaintLine);

        int scrollY = totalScrollY;
        int change = (int) Math.floor(scrollY / itemHeight);
        float partial = scrollY - change * itemHeight;
        int half = mItemsVisible / 2 + 1;
        for (int k = -half; k <= half; k++) {
            int index = initPosition + change + k;
            if (isLoop) {
                index %= size;
                if (index < 0) {
                    index += size;
                }
            } else if (index < 0 || index >= size) {
                continue;
            }
            String text = items.get(index);
            if (text == null) {
                continue;
            }
            float itemCenterY = centerY + k * itemHeight - partial;
            Paint paint = Math.abs(itemCenterY - centerY) < itemHeight / 2 ? mPaintCenter : mPaintOuter;
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(text, centerX, itemCenterY - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean fling = mGestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                mLastY = event.getRawY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = mLastY - event.getRawY();
                mLastY = event.getRawY();
                int scrollY = (int) (totalScrollY + dy);
                if (!isLoop) {
                    float itemHeight = itemHeight();
                    scrollY = (int) Math.max(-initPosition * itemHeight,
                            Math.min(scrollY, (items.size() - 1 - initPosition) * itemHeight));
                }
                totalScrollY = scrollY;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!fling) {
                    smoothScroll();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
