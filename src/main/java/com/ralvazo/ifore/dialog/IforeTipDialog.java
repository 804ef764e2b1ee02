package com.ralvazo.ifore.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralvazo.ifore.R;

/**
 * A short text tip in the middle of the screen. It closes by itself SHOW_TIME ms after show, when
 * tapped, or at once through dismissNow; each way calls the dismiss listener with a null view.
 */
public class IforeTipDialog extends Dialog {

    static final long SHOW_TIME = 2000;

    private final TextView mTvText;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mMessage;
    // Named in full: inside a Dialog the simple name means DialogInterface.OnDismissListener.
    private com.ralvazo.ifore.application.OnDismissListener mDismissListener;

    private final Runnable mDismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public IforeTipDialog(Activity activity) {
        super(activity, R.style.Nomal_dialog);
        setContentView(R.layout.dialog_ifore_tip);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCanceledOnTouchOutside(true);
        mTvText = (TextView) findViewById(R.id.tv_ifore_tip);
        mTvText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissNow();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mHandler.removeCallbacks(mDismissRunnable);
                if (mDismissListener != null) {
                    mDismissListener.onDismiss(null);
                }
            }
        });
    }

    public void setText(String message) {
        mMessage = message;
        mTvText.setText(message);
    }

    /**
     * The text last given to setText.
     */
    public String getCurMessage() {
        return mMessage;
    }

    public void setDismissListener(com.ralvazo.ifore.application.OnDismissListener listener) {
        mDismissListener = listener;
    }

    @Override
    public void show() {
        super.show();
        mHandler.removeCallbacks(mDismissRunnable);
        mHandler.postDelayed(mDismissRunnable, SHOW_TIME);
    }

    /**
     * Closes the tip without waiting for its time to run out.
     */
    public void dismissNow() {
        mHandler.removeCallbacks(mDismissRunnable);
        dismiss();
    }
}
