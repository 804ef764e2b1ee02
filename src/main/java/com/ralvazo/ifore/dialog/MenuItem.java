package com.ralvazo.ifore.dialog;

import android.view.View;

/**
 * One entry of an IOSPupopMenu: its text, its text colour and the listener run when it is tapped.
 */
public class MenuItem {
    final String text;
    final int color;
    final View.OnClickListener clickListener;

    public MenuItem(String text, int color, View.OnClickListener clickListener) {
        this.text = text;
        this.color = color;
        this.clickListener = clickListener;
    }
}
