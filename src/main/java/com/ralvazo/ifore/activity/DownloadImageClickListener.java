/*
 * Click handler that starts an image download for a fixed URL through ImageLoaderUtils, using the
 * detail activity as context and passing along its mHandler.
 */
package com.ralvazo.ifore.activity;

import android.view.View;

import com.ralvazo.ifore.utils.ImageLoaderUtils;

class DownloadImageClickListener implements View.OnClickListener {

	final RalvazoBBSBulletinDetailActivity activity;
	final String url;

	DownloadImageClickListener(
			RalvazoBBSBulletinDetailActivity activity,
			String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		ImageLoaderUtils.downloadImage(activity, url,
				activity.mHandler);
	}
}
