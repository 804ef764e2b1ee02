package com.ralvazo.ifore.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.ralvazo.ifore.R;

/**
 * A progress window: a turning image over a line of text. Touches outside it are ignored; back
 * closes it. The dismiss listener gets a null view.
 */
public class IforeLoadingDialog extends Dialog {

    private final View mIvLoading;
    private final TextView mTvText;
    // Named in full: inside a Dialog the simple name means DialogInterface.OnDismissListener.
    private com.ralvazo.ifore.application.OnDismissListener mDismissListener;

    public IforeLoadingDialog(Activity activity) {
        super(activity, R.style.Nomal_dialog);
        setContentView(R.layout.dialog_ifore_loading);
        setCanceledOnTouchOutside(false);
        mIvLoading = findViewById(R.id.iv_ifore_loading);
        mTvText = (TextView) findViewById(R.id.tv_ifore_loading);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mIvLoading.clearAnimation();
                if (mDismissListener != null) {
                    mDismissListener.onDismiss(null);
                }
            }
        });
    }

    /**
     * An empty text hides the text line.
     */
    public void setText(String text) {
        mTvText.setText(text);
        mTvText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setDismissListener(com.ralvazo.ifore.application.OnDismissListener listener) {
        mDismissListener = listener;
    }

    @Override
    public void show() {
        super.show();
        mIvLoading.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.loading_animation));
    }
}
