package com.ralvazo.ifore.application;

import android.app.Dialog;
import android.view.View;

import com.ralvazo.ifore.dialog.BottomPopup;
import com.ralvazo.ifore.dialog.IOSPupopMenu;
import com.ralvazo.ifore.dialog.MenuItem;

/**
 * 应用皮肤工厂，为了实时更换应用Ui <br>
 * 切记，里面操作要放到主线程中处理
 */
public interface SkinPackage {

	/**
	 * 显示一个进度框
	 */
	void showProgress(String msg);

	/**
	 * 消失一个进度框
	 */
	void dissProgress();

	/**
	 * 显示一个提示 <br>
	 * 切记操作要放到主线程中处理
	 * 
	 * @param message
	 *            提示语
	 * @param lockWindow
	 *            锁住窗口，禁止点击后面窗口界面
	 * @param dismissListener
	 *            点击确定以后的回调接口
	 */
	void showMessage(String message, boolean lockWindow, OnDismissListener dismissListener);

	/**
	 * Shows a short, vertically centred custom toast.
	 */
	void showToast(String msg);

	/**
	 * Shows a confirm and cancel dialog; both buttons dismiss it, and only confirm calls the
	 * listener, which may be null. Returns the shown dialog.
	 */
	Dialog showConfirmDialog(String msg, View.OnClickListener listener);

	/**
	 * 销毁资源，当调用{@linkplain Activity#onDestroy() onDestroy activity }
	 * 同时也要调用这个方法销毁资源
	 */
	void onDestory();

	/**
	 * 开始，activity 的生命周期{@linkplain Activity#onStart() onStart activity }
	 */
	void onStart();

	/**
	 * stop,activity 的生命周期{@linkplain Activity#onStop() onStop activity }
	 */
	void onStop();

	/**
	 * Shows a short toast with the message and "+score积分"; despite the parameter name, the int is
	 * the score shown.
	 */
	void showScoreDialog(String string, int type);
	
	/**
	 * 在屏幕下面弹出一个窗口
	 * @param contentView
	 */
	BottomPopup popupBottom(View contentView, BottomPopup.OnDismissPopupListener listener);
	
	/**
	 * Pops a single menu; returns null if one is already showing or no Activity is set.
	 */
	IOSPupopMenu popupMenu(String title, BottomPopup.OnDismissPopupListener listener, MenuItem... items);
}
