/*
 * Wraps an Android Dialog in two forms: a cancelable waiting dialog with a looping animation and a
 * message line, and a non-cancelable subscription-status panel with an icon and text. The static
 * getInstance overloads choose the form. show, update and updateContent then drive the one dialog
 * each instance holds. For the status panel, show(msg, type) starts a two-second timer that
 * dismisses the panel on its own.
 */
package com.ralvazo.ifore.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvazo.ifore.R;

public class LoadingDialog {

	/**
	 * Read only when a waiting dialog is built, so changing it affects instances created
	 * afterwards, not ones already built.
	 */
	public static String MSG_DEFAULT = "Loading...";

	private Context context;
	private Dialog dialog = null;

	/**
	 * Set only by the waiting-dialog constructor; in the status panel it stays null, so update()
	 * does nothing there.
	 */
	private TextView tipTextView = null;
	
	/**
	 * Set only by the status-panel constructor, like toastImage; updateContent() writes its text
	 * and picks the icon.
	 */
	private TextView subTextView = null;
	private ImageView toastImage = null;

	/**
	 * 显示订阅状态的Dialog
	 * @param context
	 */
	private LoadingDialog(Context context) {

		this.context = context;

		View view = LayoutInflater.from(this.context).inflate(R.layout.toast_sub_xml, null);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.toastsub_layout);
		
		toastImage = (ImageView)view.findViewById(R.id.toast_sub_image);
		subTextView = (TextView) view.findViewById(R.id.toast_sub_text);

		dialog = new Dialog(this.context, R.style.loading_dialog);
		dialog.setCanceledOnTouchOutside(false);
		// Neither back nor an outside touch closes the panel; it goes away through dismiss(),
		// which the timer calls.
		dialog.setCancelable(false);
		// The inflated view has no parent, and only its inner layout becomes the dialog content,
		// filling it through MATCH_PARENT.
		dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 显示等待的Dialog
	 * @param context
	 * @param isOutside 
	 */
	private LoadingDialog(Context context, boolean isOutside) {

		this.context = context;

		View view = LayoutInflater.from(this.context).inflate(R.layout.loading_dialog, null);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_view);
		ImageView spaceshipImage = (ImageView) view.findViewById(R.id.img);
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this.context, R.anim.loading_animation);
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);

		tipTextView = (TextView) view.findViewById(R.id.tipTextView);
		tipTextView.setText(MSG_DEFAULT);

		dialog = new Dialog(this.context, R.style.loading_dialog);
		// Back always cancels this dialog; isOutside decides only whether a touch outside it does
		// too.
		dialog.setCanceledOnTouchOutside(isOutside);
		dialog.setCancelable(true);
		dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	public static LoadingDialog getInstance(Context context) {
		// Defaults to letting an outside touch cancel the waiting dialog.
		return getInstance(context, true);
	}
	public static LoadingDialog getInstance(Context context, boolean isOutside) {
		return new LoadingDialog(context, isOutside);
	}
	
	public static LoadingDialog getInstance(Context context, String type) {
		// Builds the status panel whatever type holds; the icon is chosen later, when show(msg,
		// type) passes type to updateContent().
		return new LoadingDialog(context);
	}

	public Dialog getDialog() {
		return this.dialog;
	}

	public void show() {

		// A dialog already on screen is hidden first and then shown again.
		hide();

		if (null != this.dialog) {
			this.dialog.show();
		}
	}

	public void show(int msgId) {

		// Without a context the call does nothing; with one, the resource id is resolved and
		// passed on to show(String).
		if (context != null) {
			String msg = context.getResources().getString(msgId);
			show(msg);
		}
	}

	public void show(String msg) {

		update(msg);
		show();
	}
	/**
	 * Meant for the status panel: sets text and icon, starts the two-second timer, then shows, so
	 * the panel closes when the timer finishes.
	 */
	public void show(String msg,String type) {

		updateContent(msg,type);
		timer.start();
		show();
    }
	/**
	 * Counts down 2000 ms with ticks every 1000 ms that do nothing; only onFinish acts, dismissing
	 * the dialog.
	 */
	private CountDownTimer timer = new CountDownTimer(2000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			dismiss();
		}
	};

	public void update(int msgId) {

		if (context != null) {
			String msg = context.getResources().getString(msgId);
			update(msg);
		}
	}

	public void update(String msg) {

		if (null != this.tipTextView) {
			this.tipTextView.setText(msg);
		}
	}

	/**
	 * type must not be null. "showText" removes the icon from the layout, "showSub" and
	 * "showRemoveSub" set its background drawable, and any other value leaves the icon as it was.
	 */
	public void updateContent(String msg,String type) {

		if (null != this.subTextView) {
			this.subTextView.setText(msg);
		}
		if(type.equals("showText")){
			this.toastImage.setVisibility(View.GONE);;
		}else if(type.equals("showSub")){
			this.toastImage.setBackgroundResource(R.drawable.zimeiti_tanchu_dingyuechenggong);;
		}else if(type.equals("showRemoveSub")){
			this.toastImage.setBackgroundResource(R.drawable.zimeiti_tanchu_quxiaodingyue);
		}
		
	}

	/**
	 * Dialog.hide() only takes the window off screen and keeps the dialog for a later show();
	 * dismiss() below closes it.
	 */
	public void hide() {

		if (null != this.dialog && this.dialog.isShowing()) {
			this.dialog.hide();
		}
	}

	public void dismiss() {

		if (null != this.dialog) {
			this.dialog.dismiss();
		}
	}
}
