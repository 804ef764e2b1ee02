/*
 * Shows one full-screen image from the URL passed in the IMG_PATH extra. Tapping the image goes
 * back, and the download icon gives that same URL and the activity's handler to
 * ImageLoaderUtils.downloadImage.
 */
package com.ralvazo.ifore.activity;

import android.view.View;
import android.widget.ImageView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.utils.ImageLoaderUtils;

public class NewsImagesPreviewImageActivity extends BaseActivity {

	public static final String IMG_PATH = "imgPath";

	private String mUrl;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_news_images_preview_news;
	}

	@Override
	protected void initView() {
		mUrl = getIntent().getStringExtra(NewsImagesPreviewImageActivity.IMG_PATH);
		ImageView mIvPreview = (ImageView) findViewById(R.id.iv_preview);
		ImageView mIvDownload = (ImageView) findViewById(R.id.iv_download_images);
		
		ImageLoaderUtils.load(mUrl, mIvPreview, true);
		mIvPreview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mIvDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageLoaderUtils.downloadImage(NewsImagesPreviewImageActivity.this, mUrl, mHandler);
			}
		});
	}

	@Override
	protected void loadLocalData() {

	}
}
