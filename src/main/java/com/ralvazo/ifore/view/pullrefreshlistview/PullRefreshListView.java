package com.ralvazo.ifore.view.pullrefreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A ListView with a pull-to-refresh header and an optional load-more footer. Pulling the top of
 * the list down past the refresh height and letting go starts a refresh; scrolling to the footer
 * starts loading more. Neither starts while one is running; onRefreshComplate ends both. A view
 * given to setAnimHeader sits under the refresh row in the same list header.
 */
public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {

    /** States handed to the loading layouts: idle, ready to refresh on release, loading. */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_LOADING = 2;

    /** Only this share of the finger's movement opens the header. */
    private static final float PULL_RESISTANCE = 0.5F;

    private LinearLayout mHeaderRoot;
    private ILoadingLayout mRefreshLayout;
    private View mAnimHeader;
    private ILoadingLayout mLoadMoreLayout;
    private OnRefreshListListener mRefreshListener;
    private OnScrollListener mScrollListener;
    private int mRefreshHeight;
    private int mPullHeight;
    private float mLastY = -1;
    private boolean mPulling;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private int mScrollState = SCROLL_STATE_IDLE;

    public PullRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullRefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mHeaderRoot = new LinearLayout(context);
        mHeaderRoot.setOrientation(LinearLayout.VERTICAL);
        mRefreshLayout = new RoteLoadingLayout(context);
        mHeaderRoot.addView(mRefreshLayout.getLoadingLayout(),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(mHeaderRoot, null, false);
        super.setOnScrollListener(this);
    }

    public void setOnRefreshListListener(OnRefreshListListener listener) {
        mRefreshListener = listener;
    }

    /**
     * The list keeps its own scroll listener and passes every call on to this one.
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    /**
     * Puts the view under the refresh row, in place of an earlier one; null removes it.
     */
    public void setAnimHeader(View header) {
        if (mAnimHeader != null) {
            mHeaderRoot.removeView(mAnimHeader);
        }
        mAnimHeader = header;
        if (header != null) {
            mHeaderRoot.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Sets the footer that shows while more is loading; null removes it and loading more.
     */
    public void setLoadMoreLayout(ILoadingLayout layout) {
        if (mLoadMoreLayout != null) {
            removeFooterView(mLoadMoreLayout.getLoadingLayout());
        }
        mLoadMoreLayout = layout;
        if (layout != null) {
            addFooterView(layout.getLoadingLayout(), null, false);
            layout.setState(mLoadingMore ? STATE_LOADING : STATE_NORMAL);
        }
    }

    /**
     * Opens the header and calls onRefresh, unless a refresh is already running.
     */
    public void startRefreshing() {
        if (mRefreshing) {
            return;
        }
        mRefreshing = true;
        setPullHeight(mRefreshHeight);
        mRefreshLayout.setState(STATE_LOADING);
        setSelection(0);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    /**
     * Ends a refresh or a load of more, closing the header.
     */
    public void onRefreshComplate() {
        mRefreshing = false;
        mLoadingMore = false;
        setPullHeight(0);
        mRefreshLayout.setState(STATE_NORMAL);
        if (mLoadMoreLayout != null) {
            mLoadMoreLayout.setState(STATE_NORMAL);
        }
    }

    private void setPullHeight(int height) {
        mPullHeight = Math.max(0, height);
        View view = mRefreshLayout.getLoadingLayout();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = mPullHeight;
        view.setLayoutParams(lp);
        mRefreshLayout.offsetY(mPullHeight);
    }

    private boolean isAtTop() {
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY < 0) {
                    mLastY = ev.getRawY();
                }
                float dy = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (!mRefreshing && isAtTop() && (dy > 0 || mPullHeight > 0)) {
                    mPulling = true;
                    setPullHeight((int) (mPullHeight + dy * PULL_RESISTANCE));
                    mRefreshLayout.setState(mPullHeight >= mRefreshHeight ? STATE_READY : STATE_NORMAL);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (mPulling) {
                    mPulling = false;
                    if (mPullHeight >= mRefreshHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        startRefreshing();
                    } else {
                        setPullHeight(0);
                        mRefreshLayout.setState(STATE_NORMAL);
                    }
                    // The list gets a cancel, so the pull is not taken for a tap on a row.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
        if (scrollState == SCROLL_STATE_IDLE) {
            checkLoadMore(getFirstVisiblePosition(), getChildCount(), getCount());
        }
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a scroll by the user loads more, not a layout pass.
        if (mScrollState != SCROLL_STATE_IDLE) {
            checkLoadMore(firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * Calls loadMore when the list has rows and its last item, the footer, is on screen.
     */
    private void checkLoadMore(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mLoadMoreLayout == null || mRefreshListener == null || mRefreshing || mLoadingMore) {
            return;
        }
        if (totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            mLoadingMore = true;
            mLoadMoreLayout.setState(STATE_LOADING);
            mRefreshListener.loadMore(this);
        }
    }
}
