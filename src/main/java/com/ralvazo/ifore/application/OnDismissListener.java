package com.ralvazo.ifore.application;

import android.view.View;

/**
 * Callback fired when a dialog from SkinPackage goes away.
 */
public interface OnDismissListener {
	/**
	 * 在对话框消失的时候触发
	 * 
	 * @param v
	 *            如果是通过按确定按钮触发消失，则v为确定按钮，否则v 就为null
	 */
	void onDismiss(View v);
}
