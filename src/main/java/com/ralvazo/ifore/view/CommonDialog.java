package com.ralvazo.ifore.view;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog in the given style whose content is the given layout; callers look its views up with
 * findViewById and show it themselves.
 */
public class CommonDialog extends Dialog {

    public CommonDialog(Context context, int style, int layout) {
        super(context, style);
        setContentView(layout);
    }
}
