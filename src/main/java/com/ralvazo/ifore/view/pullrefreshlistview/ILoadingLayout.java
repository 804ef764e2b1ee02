/*
 * Contract for a view driven by an integer state and a vertical offset.
 */
package com.ralvazo.ifore.view.pullrefreshlistview;

import android.view.View;

public interface ILoadingLayout {
	public View getLoadingLayout();

	void setState(int state);

	void offsetY(float offsetY);
}
