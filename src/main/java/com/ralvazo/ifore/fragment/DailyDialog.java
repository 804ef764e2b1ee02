/*
 * Shows the daily sign-in card as a dialog with an image, a subject line and a "don't show again"
 * check box. The image is read from a file in FileUtils.getImageDir() whose name is Coder.md5 of
 * the info's image value. If the current sign-in info's image is not on disk, the previous info is
 * tried. The close button and the sign-in button both dismiss the dialog. Dismissal then reads the
 * check box, and the sign-in button also notifies the host activity through SginDelegate, which is
 * set in onAttach and cleared in onDetach.
 */
package com.ralvazo.ifore.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.bean.rootbean.SginInfoBean;
import com.ralvazo.ifore.utils.AppConfig;
import com.ralvazo.ifore.utils.Coder;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.DataCountUtils;
import com.ralvazo.ifore.utils.FileUtils;

import java.io.File;

public class DailyDialog extends DialogFragment implements View.OnClickListener {

    private ImageView mIvDailyImage;
    private TextView  mTvDailyTip;
    private CheckBox  mCbDaily;

    public DailyDialog() {
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.TransparentActivity);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built with R.style.Dialog.
        return new Dialog(getActivity(), R.style.Dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_daily, container, false);
        mIvDailyImage = (ImageView) view.findViewById(R.id.iv_daily_image);
        mTvDailyTip = (TextView) view.findViewById(R.id.tv_daily_tip);
        mCbDaily = (CheckBox) view.findViewById(R.id.cb_daily);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.btn_sgin).setOnClickListener(this);
        // The tip starts with the current subject. It switches to the last subject only when the
        // last info's image actually loads, so the text and image always come from the same info.
        // A null current info leaves both at their layout defaults, even if last info exists.
        SginInfoBean.SginInfo info = CommonUtils.getSginInfo();
        SginInfoBean.SginInfo lastInfo = CommonUtils.getLastSginInfo();
        if (info != null) {
            mTvDailyTip.setText(info.getSubject());
            if (!initImage(info)) {
                if (initImage(lastInfo)) {
                    mTvDailyTip.setText(lastInfo.getSubject());
                }
            }
        }
        // Back presses and outside taps no longer dismiss the dialog, so dismissal only comes from
        // the two buttons in onClick.
        setCancelable(false);
        return view;
    }

    /**
     * Returns true only when a bitmap was decoded and shown. A null info, a missing file, an
     * undecodable file or any exception all give false and leave the image view untouched.
     */
    private boolean initImage(SginInfoBean.SginInfo info) {
        boolean hasImage = false;
        if (info != null) {
            try {
                File imageFile = new File(FileUtils.getImageDir(), Coder.md5(info.getImage()));
                Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                if (bitmap != null) {
                    // Marks the pixels as xhdpi (320 dpi) so the view scales them to the screen
                    // density; for example, a 640 px wide file draws 960 px wide on a 480 dpi
                    // screen.
                    bitmap.setDensity(DisplayMetrics.DENSITY_XHIGH);
                    mIvDailyImage.setImageBitmap(bitmap);
                    hasImage = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return hasImage;
    }

    private void sgin() {
        // The delegate is present only if the host activity implements SginDelegate; without it
        // the sign-in button just dismisses.
        if (mDelegate != null) {
            mDelegate.sginGetScore();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for both buttons, so ticking the box turns off the daily dialog whichever way the
        // user leaves.
        if (mCbDaily.isChecked()) {
            DataCountUtils.countEevent(getContext(), DataCountUtils.Type.SignInNotShow);
            AppConfig.setShowDaily(false);
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                DataCountUtils.countEevent(getContext(), DataCountUtils.Type.SignInCloseBtnClick);
                // Only the close path records the dialog as shown; the sign-in path relies on the
                // delegate instead.
                CommonUtils.dailyShowed();
                dismiss();
                break;
            case R.id.btn_sgin:
                // Calls the delegate before dismissing, while mDelegate is still set; onDetach
                // clears it.
                sgin();
                dismiss();
                break;
        }
    }


    private SginDelegate mDelegate;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SginDelegate) {
            mDelegate = (SginDelegate) context;
        }
    }

    @Override
    public void onDetach() {
        // Drops the activity reference so a detached fragment does not call back into it.
        mDelegate = null;
        super.onDetach();
    }

    /**
     * Must be implemented by the hosting activity to receive the sign-in button tap; it is called
     * once per tap.
     */
    public interface SginDelegate {
        void sginGetScore();
    }
}
