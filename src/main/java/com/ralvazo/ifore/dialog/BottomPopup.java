package com.ralvazo.ifore.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ralvazo.ifore.R;

/**
 * A window that slides up from the bottom of an activity, as wide as the screen, holding one
 * content view. Tapping outside it or pressing back closes it like dismiss().
 */
public class BottomPopup {

    /**
     * Called once the popup has gone, unless it was closed with justDismiss().
     */
    public interface OnDismissPopupListener {
        void onDismiss(BottomPopup popup);
    }

    private final Dialog mDialog;
    private OnDismissPopupListener mDismissPopupListener;
    /**
     * Set by justDismiss, so the closing does not reach the listener.
     */
    private boolean mSilent;

    public BottomPopup(Activity activity) {
        mDialog = new Dialog(activity, R.style.Nomal_dialog);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!mSilent && mDismissPopupListener != null) {
                    mDismissPopupListener.onDismiss(BottomPopup.this);
                }
            }
        });
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawableResource(R.color.white);
        window.setWindowAnimations(R.style.BottomToTopAnim);
    }

    public void setContentView(View contentView) {
        mDialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void show() {
        mSilent = false;
        mDialog.show();
    }

    /**
     * Closes the popup; the dismiss listener is called.
     */
    public void dismiss() {
        mDialog.dismiss();
    }

    /**
     * Closes the popup without calling the dismiss listener, as when its activity goes away.
     */
    public void justDismiss() {
        mSilent = true;
        mDialog.dismiss();
    }

    public OnDismissPopupListener getDismissPopupListener() {
        return mDismissPopupListener;
    }

    public void setDismissPopupListener(OnDismissPopupListener listener) {
        mDismissPopupListener = listener;
    }
}
