/*
 * Callback whose only method, onLoginOk, takes no arguments.
 */
package com.ralvazo.ifore.activity;

public interface OnLoginActivityFinishListener {

	public void onLoginOk();
}
