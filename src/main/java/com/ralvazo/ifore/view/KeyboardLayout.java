package com.ralvazo.ifore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The root of a screen with a soft keyboard and a KeyboardPanelLayout. When the layout shrinks by
 * more than a quarter of its height, the keyboard has come up: the panel is hidden and takes the
 * keyboard's height for the next time it shows.
 */
public class KeyboardLayout extends LinearLayout {

    private KeyboardPanelLayout mPanel;

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPanel(KeyboardPanelLayout panel) {
        mPanel = panel;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mPanel != null && oldh > 0 && oldh - h > oldh / 4) {
            mPanel.setPanelHeight(oldh - h);
            mPanel.hide();
        }
    }
}
