/*
 * Plays a local video file whose path arrives in the launching intent, and lets the user discard
 * it. loadLocalData reads the path, and initView sets up the title bar and a prepared-listener
 * that resizes the VideoView to fit its container. onCreate starts playback with a MediaController
 * only if the file exists. The delete action returns RESULT_OK with an empty path to the caller.
 */
package com.ralvazo.ifore.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.ralvazo.ifore.R;

import java.io.File;

/**
 * 预览视频
 *
 */
public class VideoPreviewActivity extends BaseActivity implements View.OnClickListener{
	
	private VideoView video;		//视频控件
	
	private MediaController mediaco;//控制条
	
	private String mVideoPath;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//创建控制条
		mediaco = new MediaController(this);
		
		//判断视频是否存在
		File file = new File(mVideoPath);
		// A missing file is skipped silently, with no playback and no message.
		if (file.exists()) {
			
			//播放视频
			video.setVideoPath(file.getAbsolutePath());
			
			//为VideoView指定控制条
			video.setMediaController(mediaco);
			
			//让控制条驻留的VideoView控件中的
			mediaco.setMediaPlayer(video);
			
			//获取焦点
			video.requestFocus();
			
			//开始播放视频
			video.start();
		}
	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_video_preview;
	}

	@Override
	protected void initView() {
		findViewById(R.id.title_bar_left_img).setOnClickListener(this);
		TextView tv = (TextView) findViewById(R.id.title_bar_right_tv);
		tv.setOnClickListener(this);
		tv.setVisibility(View.VISIBLE);
		tv.setText("删除");
		final RelativeLayout videoLayout = (RelativeLayout) findViewById(R.id.video_ll);
		video = (VideoView) findViewById(R.id.video_view);
		video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				// vWidth holds the video height and vHeight the video width, and the branches
				// below use them in that order. For example, a 1920x1080 video in a 1080x1500
				// container gives 1080*1080 < 1920*1500, so the view becomes 1080 wide and
				// 1080*1080/1920 = 607 high. Otherwise the view takes the full container height
				// and a width scaled by the same aspect ratio.
				int vWidth = mp.getVideoHeight();
				int vHeight = mp.getVideoWidth();
				int lnHeight = videoLayout.getHeight();
				int lnWidth = videoLayout.getWidth();
				if (vWidth * lnWidth < vHeight * lnHeight) {
					ViewGroup.LayoutParams params = video.getLayoutParams();
					params.height = lnWidth * vWidth / vHeight;
					params.width = lnWidth;
				} else {
					ViewGroup.LayoutParams params = video.getLayoutParams();
					params.height = lnHeight;
					params.width = vHeight * lnHeight / vWidth;
				}
				video.requestLayout();
			}
		});
	}

	@Override
	protected void loadLocalData() {
		mVideoPath = getIntent().getStringExtra("mVideoPath");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		//返回键
		case KeyEvent.KEYCODE_BACK:
			// The back key finishes the activity here and then still passes the event on to the
			// superclass.
			this.finish();
			break;

		}
		return super.onKeyDown(keyCode, event);
	}
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_bar_left_img:
			finish();
			break;
		case R.id.title_bar_right_tv:
			mSkin.showConfirmDialog("是否删除视频", new View.OnClickListener() {
				public void onClick(View v) {
					// Only the returned path is cleared; the file on disk is not touched here.
					mVideoPath = "";
					Intent intent = new Intent();
					intent.putExtra("mVideoPath", mVideoPath);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
			break;
		}
	}

}
