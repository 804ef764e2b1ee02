package com.ralvazo.ifore.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Builds state colours and backgrounds in code. A tab that is selected is shown disabled, so the
 * third colour is the one of the selected (disabled) state.
 */
public class WidgetStateKit {

    public static final int[] STATES_SELECTED = { android.R.attr.state_selected };
    public static final int[] STATES_NORMAL = {};

    static final int[] STATES_DISABLED = { -android.R.attr.state_enabled };
    static final int[] STATES_PRESSED = { android.R.attr.state_pressed };

    /**
     * Colours for the normal, pressed and disabled states.
     */
    public static ColorStateList createColorStateList(int normal, int pressed, int disabled) {
        return new ColorStateList(new int[][] { STATES_DISABLED, STATES_PRESSED, STATES_NORMAL },
                new int[] { disabled, pressed, normal });
    }

    /**
     * Plain backgrounds of the given colours for the normal, pressed and disabled states.
     */
    public static StateListDrawable createStateListDrawable(int normal, int pressed, int disabled) {
        return createStateListDrawable(null, normal, pressed, disabled);
    }

    /**
     * Backgrounds with corner radii (8 values, as GradientDrawable.setCornerRadii takes them) for
     * the normal, pressed and disabled states.
     */
    public static StateListDrawable createStateListDrawable(float[] radii, int normal, int pressed, int disabled) {
        StateListDrawable sd = new StateListDrawable();
        sd.addState(STATES_DISABLED, createShape(radii, disabled));
        sd.addState(STATES_PRESSED, createShape(radii, pressed));
        sd.addState(STATES_NORMAL, createShape(radii, normal));
        return sd;
    }

    private static GradientDrawable createShape(float[] radii, int color) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        if (radii != null) {
            d.setCornerRadii(radii);
        }
        return d;
    }
}
