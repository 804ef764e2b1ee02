package com.ralvazo.ifore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A panel (such as the emoji pages) that takes the soft keyboard's place: show() opens it, and
 * its KeyboardLayout hides it when the keyboard comes up, giving it the keyboard's height.
 */
public class KeyboardPanelLayout extends LinearLayout {

    public KeyboardPanelLayout(Context context) {
        super(context);
    }

    public KeyboardPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    void hide() {
        setVisibility(GONE);
    }

    /**
     * Heights of 0 or less keep the height from the layout.
     */
    void setPanelHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (height > 0 && lp != null && lp.height != height) {
            lp.height = height;
            setLayoutParams(lp);
        }
    }
}
