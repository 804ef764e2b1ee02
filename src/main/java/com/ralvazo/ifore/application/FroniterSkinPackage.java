/*
 * Shows dialogs, toasts and popups for one Activity. Tip messages go into a FIFO queue and are
 * shown one at a time by showNextDialog. It shows the next tip only while started, and only while
 * neither the loading dialog nor a tip is visible. Each tip's or progress dialog's dismissal pulls
 * the next tip. showProgress empties the queue and takes the screen, and onStart and onStop pause
 * or resume the queue. Bottom popups are tracked in a list and the popup menu is kept to a single
 * instance, so onDestory can close whatever is still open.
 */
package com.ralvazo.ifore.application;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.dialog.BottomPopup;
import com.ralvazo.ifore.dialog.IOSPupopMenu;
import com.ralvazo.ifore.dialog.IforeLoadingDialog;
import com.ralvazo.ifore.dialog.IforeTipDialog;
import com.ralvazo.ifore.dialog.MenuItem;
import com.ralvazo.ifore.view.CommonDialog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * "前沿" 包，具体实现 和资源等
 */
public class FroniterSkinPackage implements SkinPackage {
	/**
	 * 提示框类型，只有文字没有动画的
	 */
	final static int						TYPE_TIP		= 0;
	/**
	 * 正在加载的提示框，带着动画
	 */
	final static int						TYPE_LOADING	= 1;
	/**
	 * 提示信息的窗口
	 */
	private IforeTipDialog					toastdialog;
	private IforeLoadingDialog				loadingdialog;
	private Activity						mActivity;
	/**
	 * Starts true, so messages queued before the first onStart still show; onStop sets it false to
	 * hold the queue until the next onStart.
	 */
	private boolean							isStarting		= true;
	// 一层级菜单
	private IOSPupopMenu					iOSPupopMenu;
	/**
	 * Holds every popup opened through popupBottom; each removes itself on dismissal, and
	 * onDestory closes whatever remains.
	 */
	List<BottomPopup>						bottomPopups	= new ArrayList<BottomPopup>();
	/**
	 * Pending tip messages in arrival order; showNextDialog polls the head, and showProgress
	 * empties it.
	 */
	Queue<DialogItem>						dialogList		= new LinkedList<DialogItem>();

	FroniterSkinPackage(Activity activity) {
		mActivity = activity;
		toastdialog = new IforeTipDialog(activity);
		loadingdialog = new IforeLoadingDialog(activity);
	}

	@Override
	public void showProgress(String msg) {
		// Queued messages are dropped and their listeners never run, so after progress ends only
		// messages added since then appear.
		dialogList.clear();
		if (toastdialog.isShowing()) {
			toastdialog.dismissNow();
		}
		if (loadingdialog.isShowing()) {
			loadingdialog.setText(msg);
		} else {
			loadingdialog.setText(msg);
			// Once progress is dismissed this listener restarts the queue, which picks up tips
			// requested while the loading dialog was up.
			loadingdialog.setDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(View v) {
					showNextDialog();
				}
			});
			loadingdialog.show();
		}
	}

	@Override
	public void dissProgress() {
		loadingdialog.dismiss();
	}

	@Override
	public void showMessage(String message, boolean lockWindow, OnDismissListener dismissListener) {
		// Ignores a repeat only of the tip now on screen: showing "A" and calling again with "A"
		// does nothing, but a copy of "A" still waiting in the queue is not checked.
		if (toastdialog.isShowing() && TextUtils.equals(toastdialog.getCurMessage(), message)) {
			return;
		} else {
			// If nothing is visible the tip appears at once; otherwise it waits until the current
			// dialog is dismissed.
			DialogItem item = new DialogItem(TYPE_TIP, message, dismissListener);
			dialogList.add(item);
			showNextDialog();
		}
	}

	@Override
	public Dialog showConfirmDialog(String content, final View.OnClickListener confirmListener) {
		// Built fresh on each call and shown outside the tip queue, so it can overlap a visible
		// tip or progress dialog.
		final Dialog dialog = new CommonDialog(mActivity, R.style.Nomal_dialog, R.layout.dialog_normal);
		TextView contentTv = (TextView) dialog.findViewById(R.id.dialog_normal_tv_info);
		Button btnConfirm = (Button) dialog.findViewById(R.id.dialog_normal_btn_handle);
		Button btnCancel = (Button) dialog.findViewById(R.id.dialog_normal_btn_cancel);

		contentTv.setText(content);
		btnConfirm.setText(mActivity.getString(R.string.txt_confirm));
		btnCancel.setText(mActivity.getString(R.string.txt_cancel));

		// Closes the dialog before the caller's callback runs; a null confirmListener just closes
		// it.
		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (confirmListener != null) {
					confirmListener.onClick(v);
				}
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		dialog.show();
		return dialog;
	}

	@Override
	public void showToast(String msg) {
		// The toast uses a custom layout with black text, centered vertically, for a short
		// duration.
		View layout = View.inflate(mActivity, R.layout.toast_xml, null);
		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText(msg);
		text.setTextColor(mActivity.getResources().getColor(R.color.black));
		Toast toast = new Toast(mActivity);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}

	public void showNextDialog() {
		// While stopped the queue stays intact; onStart calls this again to continue.
		if (isStarting == false) {
			return;
		}
		// poll removes the head, so each queued item is shown once at most.
		if (!loadingdialog.isShowing() && !toastdialog.isShowing() && !dialogList.isEmpty()) {
			final DialogItem dialogItem = dialogList.poll();

			if (dialogItem.type == TYPE_TIP) {
				toastdialog.setText(dialogItem.message);
				// The caller's listener runs first, then the next queued tip is shown, chaining
				// the whole queue through dismissals.
				toastdialog.setDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss(View v) {
						if (dialogItem.dismissListener != null) {
							dialogItem.dismissListener.onDismiss(v);
						}
						showNextDialog();
					}
				});

				toastdialog.show();
			}
		}
	}

	@Override
	public void onStart() {
		isStarting = true;
		showNextDialog();
	}

	@Override
	public void onStop() {
		// The visible tip is closed at once while later tips stay queued for the next onStart.
		isStarting = false;
		if (toastdialog != null) {
			toastdialog.dismissNow();
		}
	}

	@Override
	public void onDestory() {
		for (BottomPopup popup : bottomPopups) {
			popup.justDismiss();
		}
		if (iOSPupopMenu != null) {
			iOSPupopMenu.justDismiss();
		}
	}

	/**
	 * One queued request: a type, the text, and an optional listener called when that tip is
	 * dismissed.
	 */
	class DialogItem {
		int					type;
		String				message;
		OnDismissListener	dismissListener;

		public DialogItem(int theType, String theMessage, OnDismissListener listener) {
			type = theType;
			message = theMessage;
			dismissListener = listener;
		}
	}

	@Override
	public void showScoreDialog(String message, int score) {
		View layout = View.inflate(mActivity, R.layout.toast_score, null);
		TextView textScoreType = (TextView) layout.findViewById(R.id.tv_score_type);
		textScoreType.setText(message);
		TextView textScore = (TextView) layout.findViewById(R.id.tv_score);
		// A score of 5 gives "+5积分".
		textScore.setText("+" + score + "积分");
		Toast toast = new Toast(mActivity);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}

	@Override
	public BottomPopup popupBottom(View contentView, final BottomPopup.OnDismissPopupListener listener) {
		if (mActivity == null) {
			return null;
		}
		final BottomPopup bottomPopup = new BottomPopup(mActivity);
		bottomPopup.setContentView(contentView);
		bottomPopup.show();
		// The list entry is removed in the dismiss listener below, before the caller's listener
		// runs.
		bottomPopups.add(bottomPopup);
		bottomPopup.setDismissPopupListener(new BottomPopup.OnDismissPopupListener() {

			@Override
			public void onDismiss(BottomPopup popup) {
				bottomPopups.remove(bottomPopup);
				if (listener != null) {
					listener.onDismiss(popup);
				}
			}
		});
		return bottomPopup;
	}

	@Override
	public IOSPupopMenu popupMenu(String title, final BottomPopup.OnDismissPopupListener listener, MenuItem... menus) {
		if (mActivity == null) {
			return null;
		}
		// Only one menu at a time; title and items are used only when a new menu is created.
		if (iOSPupopMenu == null) {
			iOSPupopMenu = new IOSPupopMenu(mActivity);
			iOSPupopMenu.setTitleText(title);
			for (MenuItem item : menus) {
				iOSPupopMenu.addMenu(item);
			}
			iOSPupopMenu.setDismissPopupListener(new BottomPopup.OnDismissPopupListener() {

				@Override
				public void onDismiss(BottomPopup popup) {
					// Clearing the field lets the next popupMenu call build a new menu.
					iOSPupopMenu = null;
					if (listener != null) {
						listener.onDismiss(popup);
					}
				}
			});
			iOSPupopMenu.show();
			return iOSPupopMenu;
		}
		// 菜单已在显示时不再弹出
		return null;
	}
}
