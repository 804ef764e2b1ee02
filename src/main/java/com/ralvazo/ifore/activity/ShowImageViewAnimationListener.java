/*
 * Animation listener that makes a held ImageView visible as soon as the animation starts, so the
 * view can stay hidden until then. End and repeat events are ignored.
 */
package com.ralvazo.ifore.activity;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

class ShowImageViewAnimationListener implements Animation.AnimationListener {

	final RalvazoBBSBulletinDetailActivity activity;
	final ImageView imageView;
	ShowImageViewAnimationListener(
			RalvazoBBSBulletinDetailActivity activity,
			ImageView imageView) {
		this.activity = activity;
		this.imageView = imageView;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		imageView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}
};
