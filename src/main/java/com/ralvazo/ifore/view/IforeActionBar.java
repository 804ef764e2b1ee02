package com.ralvazo.ifore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.ralvazo.ifore.R;

/**
 * The bar BaseActivity puts above a screen's layout; it holds one content view, as wide as the
 * bar and height_action_bar high.
 */
public class IforeActionBar extends FrameLayout {

    public IforeActionBar(Context context) {
        super(context);
    }

    public IforeActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the bar's content with the given view.
     */
    public void setContentView(View content) {
        removeAllViews();
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.height_action_bar)));
    }
}
