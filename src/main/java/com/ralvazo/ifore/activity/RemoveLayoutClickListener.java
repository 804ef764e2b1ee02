/*
 * Click handler that detaches a given RelativeLayout from its current parent. A layout with no
 * parent, e.g. one already removed, is left alone, so repeated clicks do nothing.
 */
package com.ralvazo.ifore.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

class RemoveLayoutClickListener implements View.OnClickListener {

	final RalvazoBBSBulletinDetailActivity activity;
	final RelativeLayout layout;
	RemoveLayoutClickListener(
			RalvazoBBSBulletinDetailActivity activity,
			RelativeLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}

	@Override
	public void onClick(View view) {
		ViewGroup vg = (ViewGroup) layout.getParent();
		if (vg != null) {
			vg.removeView(layout);
		}
	}
}
