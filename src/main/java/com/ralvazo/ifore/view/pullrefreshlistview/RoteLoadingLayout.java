package com.ralvazo.ifore.view.pullrefreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvazo.ifore.R;

/**
 * A loading row: an image that turns with the pulled distance and spins while loading, beside a
 * text for the state. Made as a pull-to-refresh header, or by createDefaultLoadMoreLayout as a
 * load-more footer.
 */
public class RoteLoadingLayout extends LinearLayout implements ILoadingLayout {

    private final ImageView mIvRote;
    private final TextView mTvText;
    /** Text for STATE_NORMAL, STATE_READY and STATE_LOADING, in that order. */
    private int[] mTexts = {R.string.txt_pull_refresh_normal, R.string.txt_pull_refresh_ready,
            R.string.txt_pull_refresh_loading};
    private int mState = -1;

    public RoteLoadingLayout(Context context) {
        this(context, null);
    }

    public RoteLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;
        mIvRote = new ImageView(context);
        mIvRote.setImageResource(R.drawable.loading);
        addView(mIvRote, new LayoutParams((int) (24 * density), (int) (24 * density)));
        mTvText = new TextView(context);
        mTvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTvText.setTextColor(getResources().getColor(R.color.gray));
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = (int) (8 * density);
        addView(mTvText, lp);
        setState(PullRefreshListView.STATE_NORMAL);
    }

    /**
     * A footer row for PullRefreshListView.setLoadMoreLayout.
     */
    public static RoteLoadingLayout createDefaultLoadMoreLayout(Context context) {
        RoteLoadingLayout layout = new RoteLoadingLayout(context);
        layout.mTexts = new int[]{R.string.txt_load_more_normal, R.string.txt_load_more_normal,
                R.string.txt_load_more_loading};
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(0, padding, 0, padding);
        layout.mState = -1;
        layout.setState(PullRefreshListView.STATE_NORMAL);
        return layout;
    }

    @Override
    public View getLoadingLayout() {
        return this;
    }

    @Override
    public void setState(int state) {
        if (state == mState || state < 0 || state >= mTexts.length) {
            return;
        }
        mState = state;
        mTvText.setText(mTexts[state]);
        if (state == PullRefreshListView.STATE_LOADING) {
            mIvRote.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.loading_animation));
        } else {
            mIvRote.clearAnimation();
        }
    }

    /**
     * Turns the image one degree per pixel pulled.
     */
    @Override
    public void offsetY(float offsetY) {
        if (mState != PullRefreshListView.STATE_LOADING) {
            mIvRote.setRotation(offsetY);
        }
    }
}
