/*
 * Wraps a video surface and a full-size text overlay into one black view for playing a stream.
 * Until the video is prepared, the video surface is 500 pixels wide and centred. Once prepared it
 * is resized to the view's height at the video's aspect ratio, then started. When playback ends or
 * fails, the video is stopped and hidden and a message is shown instead. A custom controller
 * replaces the default controls with a play/pause button and a full-screen button. The full-screen
 * button uses the path stored by setVideoPath.
 */
package com.ralvazo.ifore.view;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.utils.Logger;
import com.ralvazo.ifore.utils.MediaCoustom;

public class LiveVideoView extends RelativeLayout {

	static final String TAG = "LiveVideoView";

	private TextureVideoView mVideoView;
	private TextView mTvText;

	private MyMediaController mMyMediaController;

	private String mPath;

	public LiveVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public LiveVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LiveVideoView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		setBackgroundColor(0xff000000);

		mVideoView = new TextureVideoView(context);
		mTvText = new TextView(context);

		// The 500-pixel width is only a starting size. onPrepared replaces it once the video's
		// dimensions are known.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(500, LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		addView(mVideoView,lp);
		mTvText.setTextColor(Color.WHITE);
		mTvText.setTextSize(24);
		mTvText.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Added after the video, so it is drawn on top and covers the whole view. It starts with
		// no text.
		addView(mTvText,lp1);
		
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				// A zero size would divide by zero below, so the resize is skipped while the size
				// is still unknown; playback starts either way.
				if(mp.getVideoHeight() != 0 && mp.getVideoWidth() != 0 ){
					// fill the height and keep the video's aspect ratio
					ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
					lp.height = LiveVideoView.this.getHeight();
					// Integer arithmetic, truncated. For example, a 1280x720 video in a
					// 1080-pixel-high view gives 1280 * 1080 / 720 = 1920 pixels wide.
					lp.width = mp.getVideoWidth() * lp.height /  mp.getVideoHeight();
					mVideoView.requestLayout();
					Logger.d(TAG, "call onPrepared");
				}
				mVideoView.start();
			}
		});
		
		
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				// The video surface is swapped for the text overlay so the end-of-stream message
				// stays on screen.
				mVideoView.stopPlayback();
				mVideoView.setVisibility(View.GONE);
				mTvText.setVisibility(View.VISIBLE);
				mTvText.setText("视频直播已经结束");
				Logger.d(TAG, "call onCompletion");
			}
		});
		
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mVideoView.stopPlayback();
				mVideoView.setVisibility(View.GONE);
				mTvText.setVisibility(View.VISIBLE);
				mTvText.setText("视频播放出现错误");
				Logger.d(TAG, "call onError");
				// Returning true marks the error as handled, so MediaPlayer does not also call the
				// completion listener and overwrite the error message.
				return true;
			}
		});
		
		mMyMediaController = new MyMediaController(context);
		mVideoView.setMediaController(mMyMediaController);
		
	}

	/**
	 * Changes only the text. Its visibility is left as it is.
	 */
	public void setText(CharSequence text){
		mTvText.setText(text);
	}

	public void setVideoPath(String path) {
		Logger.d(TAG, "call setVideoPath:"+path);
		// Kept for the full-screen button, which reopens the same path.
		mPath = path;
		mVideoView.setVideoPath(path);
	}
	
	public void start(){
		mVideoView.start();
	}
	public void pause(){
		mVideoView.pause();
	}
	public void stopPlayback(){
		mVideoView.stopPlayback();
	}
	public void hideMediaController(){
		// Hides the controller only if it exists and is currently showing.
		if(mMyMediaController!=null && mMyMediaController.isShowing())
			mMyMediaController.hide();
	}
	

	class MyMediaController extends MediaController {

		/**
		 * Kept so the custom buttons can reach the player. It must be set through setMediaPlayer
		 * before any button is clicked.
		 */
		private MediaPlayerControl mMPControl;

		private ImageButton mBtnPause;

		private ImageButton mBtnFull;

		public MyMediaController(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public MyMediaController(Context context, boolean useFastForward) {
			super(context, useFastForward);
		}

		/**
		 * Fast-forward is enabled by default.
		 */
		public MyMediaController(Context context) {
			this(context, true);
		}

		@Override
		public void setMediaPlayer(MediaPlayerControl player) {
			mMPControl = player;
			super.setMediaPlayer(player);
		}

		@Override
		public void setAnchorView(View view) {
			super.setAnchorView(view);
			// The custom layout fills the controller's frame.
			FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);

			// replace the default controller layout with the custom one
			removeAllViews();
			View v = makeMyControllerView();
			addView(v, frameParams);

		}

		protected View makeMyControllerView() {

			// Inflated with no parent, so its layout parameters come from the addView call in
			// setAnchorView.
			View v = View.inflate(getContext(), R.layout.layout_live_media_controller, null);
			
			mBtnPause = (ImageButton) v.findViewById(R.id.iv_paly);
			mBtnFull = (ImageButton) v.findViewById(R.id.iv_full);

			
			mBtnPause.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (mMPControl.isPlaying()) {
						mMPControl.pause();
					} else {
						mMPControl.start();
					}

					// Refreshes the icon after the toggle so it matches the new playing state.
					myUpdatePausePlay();

				}
			});
			
			mBtnFull.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the outer view's stored path.
					MediaCoustom.videoPlayer(getContext(), Uri.parse(mPath));
				}
			});
			return v;
		}


		private void myUpdatePausePlay() {
			// Returns early when the controller view has not been built yet.
			if (mBtnPause == null){
				return;
			}
			if (mMPControl.isPlaying()) {
				mBtnPause.setImageResource(R.drawable.icon_pause);
			} else {
				mBtnPause.setImageResource(R.drawable.icon_play);
			}
		}

	}
}
