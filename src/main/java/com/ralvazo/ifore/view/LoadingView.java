package com.ralvazo.ifore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ralvazo.ifore.R;

/**
 * A loading image that turns between start() and stop(); without an image from the layout it
 * shows the loading drawable.
 */
public class LoadingView extends ImageView {

    public LoadingView(Context context) {
        super(context);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (getDrawable() == null) {
            setImageResource(R.drawable.loading);
        }
    }

    public void start() {
        startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.loading_animation));
    }

    public void stop() {
        clearAnimation();
    }
}
