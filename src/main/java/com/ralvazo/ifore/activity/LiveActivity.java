/*
 * Runs a live-streaming screen. It builds a recorder session from fixed video settings, previews
 * the camera on a SurfaceView, and starts, stops or restarts an RTMP push to the URL passed in the
 * intent. Session callbacks rarely touch views themselves; they post event codes to
 * mUIEventHandler, whose handleMessage updates the buttons and the shared flags isSessionOn,
 * isConnecting, isSessionReady and needRestartAfterStopped. The session must be prepared before
 * start or stop calls are made. A restart stops the stream with needRestartAfterStopped set, so
 * that onSessionStopped starts it again. Touching the preview focuses the camera, and pinching
 * zooms it.
 */
package com.ralvazo.ifore.activity;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.recorder.api.LiveConfig;
import com.baidu.recorder.api.LiveSession;
import com.baidu.recorder.api.LiveSessionHW;
import com.baidu.recorder.api.LiveSessionSW;
import com.baidu.recorder.api.SessionStateListener;
import com.ralvazo.ifore.R;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.Logger;
import com.ralvazo.ifore.view.CommonDialog;

/**
 * 直播预览界面
 *
 */
public class LiveActivity extends BaseActivity implements
		View.OnClickListener,
		SessionStateListener,ScaleGestureDetector.OnScaleGestureListener,
		View.OnTouchListener{
	/**
	 * Intent extra key that onCreate reads to get the push URL.
	 */
	public static final String LIVE_URL = "livePubUrl";
	/**
	 * UI事件码: 录制设备初始化中
	 */
	private static final int UI_EVENT_RECORDER_CONNECTING = 0x0000;

	/**
	 * UI事件码: 录制已开始
	 */
	private static final int UI_EVENT_RECORDER_STARTED = 0x0001;

	/**
	 * UI事件码: 录制已结束
	 */
	private static final int UI_EVENT_RECORDER_STOPPED = 0x0002;

	/**
	 * 事件码: 推流会话就绪
	 */
	private static final int UI_EVENT_SESSION_PREPARED = 0x0003;

	/**
	 * UI事件码: 隐藏聚集图标
	 */
	private static final int UI_EVENT_HIDE_FOCUS_ICON = 0x0004;

	/**
	 * 事件码: 重新开始推流
	 */
	private static final int UI_EVENT_RESTART_STREAMING = 0x0005;

	/**
	 * 事件码: 重新连接直播服务器
	 */
	private static final int UI_EVENT_RECONNECT_SERVER = 0x0006;

	/**
	 * 事件码: 停止推流
	 */
	private static final int UI_EVENT_STOP_STREAMING = 0x0007;

	/**
	 * 事件码: 显示toast提示
	 */
	private static final int UI_EVENT_SHOW_TOAST_MESSAGE = 0x0008;

	/**
	 * 事件码: 重设预览区域
	 */
	private static final int UI_EVENT_RESIZE_CAMERA_PREVIEW = 0x0009;

	/**
	 * 测试用事件码: 显示上传带宽
	 */
	private static final int TEST_EVENT_SHOW_UPLOAD_BANDWIDTH = 0x000A;
	/**
	 * Overwritten in onCreate with the intent extra, so it is null if the extra is absent.
	 * startLive only starts a stream when this is non-empty.
	 */
	private String mStreamUrl = "";
	/**
	 * Set true only by the RECORDER_STARTED event and false by RECORDER_STOPPED and onDestroy. It
	 * gates the orientation button and decides whether back or exit shows the confirmation dialog.
	 */
	private boolean isSessionOn = false; // 当前直播是否开始

	private SurfaceView mSVCameraView;
	private ImageView mIVStartButton,mFocusIcon;
	private Button mBtnSwitchCamera,mBtnOrientation;

	/**
	 * Holds a Camera.CameraInfo facing constant, which switchCamere toggles between front and
	 * back.
	 */
	private int mCurrentCamera = -1;
	/**
	 * May be replaced by the session's adapted size in onSessionPrepared, which then triggers a
	 * preview refit.
	 */
	private int mVideoHeight = 360; // 分辨率默认为480*360
	private int mVideoWidth = 480;
	private int mFrameRate = 15; // 帧率固定为15
	private int mBitrate = 409440;

	private LiveSession mLiveSession = null;

	/**
	 * Set by the RECORDER_CONNECTING event and cleared by STARTED, STOPPED or error -3. While it
	 * is true, RESTART_STREAMING and STOP_STREAMING events are ignored.
	 */
	private boolean isConnecting = false; // 是否正在连接中
	/**
	 * Counts -35 errors in onStreamingError. It is reset to 0 when the count reaches 5, and on
	 * every start or stop event.
	 */
	private int serverFailTryingCount = 0; // 服务器连接失败次数
	private boolean needRestartAfterStopped = false; // 进入停止状态后是否重新开始（此参数在强弱网切换时需要）
	/**
	 * Becomes true only after a successful prepare event, and false on error -1 or destroy.
	 * Session start and stop calls in the handler and in startLive are guarded by it.
	 */
	private boolean isSessionReady = false; // 推流会话是否就绪
	private Handler mUIEventHandler; // UI线程Handler
	private ScaleGestureDetector mDetector = null;
	/**
	 * Passed once into LiveConfig and read back from the saved "orientation" key in onCreate.
	 */
	int mScreenOrientation; // 屏幕方向
	private int currentZoomLevel = 0; // 当前缩放级别
	/**
	 * Gesture span in whole pixels at scale begin; onScale compares against it.
	 */
	private int startSpan;

	private LiveConfig liveConfig;
	/**
	 * Order matters here. Orientation and camera are set before initRTMPSession because both go
	 * into LiveConfig, and the handler exists before the session so that callbacks find it
	 * non-null.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 根据是否首次启动确定屏幕方向
		if (savedInstanceState == null) {
			mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		} else {
			// Defaults to portrait when the key is missing from the bundle.
			mScreenOrientation = savedInstanceState.getInt("orientation",
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			showMessage("已切换到"
					+ (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? "横屏"
							: "竖屏"));
		}

		mStreamUrl=getIntent().getStringExtra(LIVE_URL);

		mCurrentCamera = Camera.CameraInfo.CAMERA_FACING_FRONT; // 默认使用前置

		// 初始化UI事件处理以及RTMP推流会话的创建工作
		initUIEventHandler();
		// mSVCameraView is assigned only in initView, so initView must have run before this line
		// or getHolder throws a NullPointerException.
		initRTMPSession(mSVCameraView.getHolder());

		// 初始化和注册各种手势事件
		mDetector = new ScaleGestureDetector(this, this);
		// onTouch returns the scale detector's result, so this one listener handles both
		// tap-to-focus and pinch zoom.
		mSVCameraView.setOnTouchListener(this);


	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_live;
	}

	/**
	 * Looks up views and routes clicks to onClick. Touch handling for the surface is attached
	 * separately in onCreate.
	 */
	@Override
	protected void initView() {
		mSVCameraView = (SurfaceView) findViewById(R.id.sv_camera);
		mIVStartButton = (ImageView) findViewById(R.id.iv_start_live);
		mBtnSwitchCamera = (Button) findViewById(R.id.btn_switch_camera);
		mFocusIcon = (ImageView) findViewById(R.id.iv_ico_focus);
		mBtnOrientation = (Button) findViewById(R.id.btn_screen_orientation);

		mBtnOrientation.setOnClickListener(this);
		findViewById(R.id.btn_live_back).setOnClickListener(this);
		mIVStartButton.setOnClickListener(this);
		mBtnSwitchCamera.setOnClickListener(this);
	}

	@Override
	protected void loadLocalData() {
	}

	/**
	 * 创建推流对话
	 * @param holder
	 */
	private void initRTMPSession(SurfaceHolder holder) {
		// 获取直播配置信息
		liveConfig = new LiveConfig.Builder()
				.setCameraId(mCurrentCamera)
				.setCameraOrientation(mScreenOrientation)
				.setVideoWidth(mVideoWidth)
				.setVideoHeight(mVideoHeight)
				.setVideoFPS(mFrameRate)
				.setInitVideoBitrate(mBitrate)
				.setAudioBitrate(64000)
				.setAudioSampleRate(44100)
				.setGopLengthInSeconds(2)
				.build();

		Logger.d(TAG, "Calling initRTMPSession..." + liveConfig.toString());

		// 根据API版本决定是否启用硬编，Android 4.3（对应API版本18）及以上版本开启
		if (Build.VERSION.SDK_INT >= 18) {
			// Both branches assign to the LiveSession type, so the rest of the class works only
			// through that interface.
			mLiveSession = new LiveSessionHW(this, liveConfig);
		} else {
			mLiveSession = new LiveSessionSW(this, liveConfig);
		}

		// 启用默认美颜效果
		mLiveSession.enableDefaultBeautyEffect(true);

		// The listener is registered before prepareSessionAsync so that the prepare result,
		// success or error, reaches this activity.
		mLiveSession.setStateListener(this);
		// The preview is bound to the surface before the async prepare starts.
		mLiveSession.bindPreviewDisplay(holder);
		// 创建会话
		mLiveSession.prepareSessionAsync();
	}

	/**
	 * UI界面更新事件处理
	 */
	private void initUIEventHandler() {
		// A Handler built without a Looper attaches to the current thread's looper. Because
		// onCreate runs on the main thread, every view change below happens there.
		mUIEventHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Disables both buttons until a STARTED or STOPPED event re-enables them, which
				// blocks repeated taps while a start or stop is pending.
				case UI_EVENT_RECORDER_CONNECTING:
					isConnecting = true;
					mIVStartButton.setBackgroundResource(R.drawable.icon_live_on);
					mBtnOrientation.setBackgroundResource(R.drawable.zhiboluzhijinzhipingmuqiehuan);
					mBtnOrientation.setEnabled(false);
					mIVStartButton.setEnabled(false);
					break;
				case UI_EVENT_RECORDER_STARTED:
					Logger.i(TAG, "Starting Streaming succeeded!");
					// A successful start clears the failure count and any pending restart flag.
					serverFailTryingCount = 0;
					isSessionOn = true;
					needRestartAfterStopped = false;
					isConnecting = false;
					mIVStartButton.setBackgroundResource(R.drawable.icon_live_on);
					mBtnOrientation.setBackgroundResource(R.drawable.zhiboluzhijinzhipingmuqiehuan);
					mBtnOrientation.setEnabled(false);
					mIVStartButton.setEnabled(true);
					break;
				case UI_EVENT_RECORDER_STOPPED:
					Logger.i(TAG, "Stopping Streaming succeeded!");
					serverFailTryingCount = 0;
					isSessionOn = false;
					needRestartAfterStopped = false;
					isConnecting = false;
					mIVStartButton.setBackgroundResource(R.drawable.icon_live_off);
					mBtnOrientation.setBackgroundResource(R.drawable.zhiboluzhipingmuqiehuan);
					mBtnOrientation.setEnabled(true);
					mIVStartButton.setEnabled(true);
					// 停止后重置缩放级别
					if (currentZoomLevel != 0) {
						currentZoomLevel = 0;
					}
					// Zoom is reset to level 0 and audio is turned off. startLive turns audio back
					// on before the next start.
					mLiveSession.setCameraZoomLevel(currentZoomLevel);
					mLiveSession.setAudioEnabled(false);
					break;
				case UI_EVENT_SESSION_PREPARED:
					// Start and orientation controls become usable only from this point.
					isSessionReady = true;
					mBtnOrientation.setBackgroundResource(R.drawable.zhiboluzhipingmuqiehuan);
					mBtnOrientation.setEnabled(true);
					mIVStartButton.setEnabled(true);
					break;
				case UI_EVENT_HIDE_FOCUS_ICON:
					mFocusIcon.setVisibility(View.GONE);
					break;
				// Stops the session with needRestartAfterStopped set, so onSessionStopped restarts
				// instead of posting STOPPED. The isConnecting guard drops repeated restart
				// requests while one is pending.
				case UI_EVENT_RESTART_STREAMING:
					if (!isConnecting) {
						Logger.i(TAG, "Restarting session...");
						isConnecting = true;
						needRestartAfterStopped = true;
						if (isSessionReady && mLiveSession != null)
							mLiveSession.stopRtmpSession();
						if (mUIEventHandler != null)
							mUIEventHandler
									.sendEmptyMessage(UI_EVENT_RECORDER_CONNECTING);
					}
					break;
				// Starts the push directly, without a stop first, and shows the connecting state.
				case UI_EVENT_RECONNECT_SERVER:
					Logger.i(TAG, "Reconnecting to server...");
					if (isSessionReady && mLiveSession != null)
						mLiveSession.startRtmpSession(mStreamUrl);
					if (mUIEventHandler != null)
						mUIEventHandler
								.sendEmptyMessage(UI_EVENT_RECORDER_CONNECTING);
					break;
				// Posts STOPPED itself right after stopping, without waiting for onSessionStopped.
				case UI_EVENT_STOP_STREAMING:
					if (!isConnecting) {
						Logger.i(TAG, "Stopping current session...");
						if (isSessionReady) {
							mLiveSession.stopRtmpSession();
						}
						mUIEventHandler
								.sendEmptyMessage(UI_EVENT_RECORDER_STOPPED);
					}
					break;
				case UI_EVENT_SHOW_TOAST_MESSAGE:
					// Senders must put a String in msg.obj, or this cast throws.
					String streamingErrorMessage = (String) msg.obj;
					showMessage(streamingErrorMessage);
					break;
				case UI_EVENT_RESIZE_CAMERA_PREVIEW:
					// Reached when prepare adapted the resolution; mVideoWidth and mVideoHeight
					// already hold the adapted size.
					String cameraErrorMessage = "注意：当前摄像头不支持您所选择的分辨率\n"
							+ "实际分辨率为" + mVideoWidth + "x" + mVideoHeight;
					showMessage(cameraErrorMessage);
					fitPreviewToParentByResolution(mSVCameraView.getHolder(),
							mVideoWidth, mVideoHeight);
					break;
				case TEST_EVENT_SHOW_UPLOAD_BANDWIDTH:
					if (mLiveSession != null)
						Logger.d(TAG, "Current upload bandwidth is "
								+ mLiveSession.getCurrentUploadBandwidthKbps()
								+ " KBps.");
					if (mUIEventHandler != null) {
						// Reposts itself every 2000 ms, so once sent it repeats until onDestroy
						// removes all handler messages.
						mUIEventHandler.sendEmptyMessageDelayed(
								TEST_EVENT_SHOW_UPLOAD_BANDWIDTH, 2000);
					}
					break;
				}
				super.handleMessage(msg);
			}

		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_start_live:
				startLive();
				break;
			case R.id.btn_switch_camera:
				switchCamere();
				break;
			case R.id.btn_screen_orientation:
				if (!isSessionOn) {
					// Toggles between landscape and portrait; any non-landscape request becomes
					// landscape.
					setRequestedOrientation(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT :ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
				}
				break;
			case R.id.btn_live_back:
				cancle();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "===========> onDestroy()");
		// Pending delayed events, such as a restart, hiding the focus icon or the bandwidth log,
		// are removed first so none run against a destroyed session.
		mUIEventHandler.removeCallbacksAndMessages(null);

		if (isSessionOn) {
			mLiveSession.stopRtmpSession();
			isSessionOn = false;
		}

		// destroyRtmpSession is called for any created session, prepared or not. Nulling the
		// handler makes the callbacks' null checks skip any later events.
		if (mLiveSession != null) {
			mLiveSession.destroyRtmpSession();
			mLiveSession = null;
			mUIEventHandler = null;
			isSessionReady = false;
		}

		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the same "orientation" key that onCreate reads back.
		outState.putInt("orientation",
				getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? Configuration.ORIENTATION_LANDSCAPE
						: Configuration.ORIENTATION_PORTRAIT);
	}

	@Override
	public void onBackPressed() {

		// While streaming, the user must confirm in the dialog; otherwise the activity simply
		// finishes.
		if (isSessionOn) {
			showErrorDialog("确定结束本次直播吗？");
		} else {
			finish();
			super.onBackPressed();
		}

	}

	/**
	 * 切换摄像头
	 */
	private void switchCamere() {
		// Any facing other than back, including the initial front camera, switches to back.
		if (mLiveSession.canSwitchCamera()) {
			if (mCurrentCamera == Camera.CameraInfo.CAMERA_FACING_BACK) {
				mCurrentCamera = Camera.CameraInfo.CAMERA_FACING_FRONT;
				mLiveSession.switchCamera(mCurrentCamera);
			} else {
				mCurrentCamera = Camera.CameraInfo.CAMERA_FACING_BACK;
				mLiveSession.switchCamera(mCurrentCamera);
			}
		} else {
			showMessage("抱歉！该分辨率下不支持切换摄像头！");
		}

	}

	/**
	 * 启动直播
	 */
	private void startLive() {
		// The network check comes first and shows a message; an unprepared session returns without
		// feedback.
		if(!CommonUtils.isConnnected(this)){
			mSkin.showMessage(getString(R.string.txt_network_not_conncation), false, null);
			return;
		}
		if(!isSessionReady){
			return;
		}
		// One button drives both actions: it starts when not streaming and the URL is non-empty,
		// and stops otherwise. Both branches post CONNECTING, so the buttons stay disabled until a
		// session callback posts STARTED or STOPPED.
		if (!isSessionOn && !TextUtils.isEmpty(mStreamUrl)) {
			// Audio is re-enabled here because the STOPPED event turns it off.
			mLiveSession.setAudioEnabled(true);
			if (mLiveSession.startRtmpSession(mStreamUrl)) {
				Logger.i(TAG, "Starting Streaming in right state!");
			} else {
				Logger.e(TAG, "Starting Streaming in wrong state!");
			}
			mUIEventHandler.sendEmptyMessage(UI_EVENT_RECORDER_CONNECTING);
		} else {
			if (mLiveSession.stopRtmpSession()) {
				Logger.i(TAG, "Stopping Streaming in right state!");
			} else {
				Logger.e(TAG, "Stopping Streaming in wrong state!");
			}
			mUIEventHandler.sendEmptyMessage(UI_EVENT_RECORDER_CONNECTING);
		}
	}

	/**
	 *退出直播
	 */
	private void cancle() {
		// Same confirmation rule as onBackPressed, but without calling the superclass.
		if (isSessionOn) {
			showErrorDialog("确定结束本次直播吗？");
		} else {
			finish();
		}
	}

	/**
	 * 显示结束直播确认对话框
	 *
	 * @param message
	 *            提示信息
	 */
	private void showErrorDialog(String message) {
		// The dialog's buttons are looked up inside it, so they are only valid after CommonDialog
		// has set its layout.
		final Dialog dialog = new CommonDialog(LiveActivity.this, R.style.Nomal_dialog, R.layout.dialog_normal);
		TextView tvMessage = (TextView) dialog.findViewById(R.id.dialog_normal_tv_info);
		Button btnDissmissDialog = (Button) dialog.findViewById(R.id.dialog_normal_btn_handle);
		// "继续" only dismisses the dialog and leaves the stream running.
		btnDissmissDialog.setText("继续");
		btnDissmissDialog.setTextColor(Color.BLUE);
		btnDissmissDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Button btnFinish = (Button) dialog.findViewById(R.id.dialog_normal_btn_cancel);
		btnFinish.setText("结束");
		btnFinish.setTextColor(Color.BLUE);
		btnFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops the stream before finishing. onDestroy then destroys the session if
				// it still exists.
				if (mLiveSession.stopRtmpSession()) {
					Logger.i(TAG, "Stopping Streaming in right state!");
				} else {
					Logger.e(TAG, "Stopping Streaming in wrong state!");
				}
				mUIEventHandler.sendEmptyMessage(UI_EVENT_RECORDER_CONNECTING);
				dialog.dismiss();
				finish();
			}
		});

		tvMessage.setText(message);
		// Not cancelable, so only the two buttons can close it.
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	public void onSessionPrepared(int errno) {
		// A nonzero errno does nothing in this method.
		if (errno == 0) {
			if (mUIEventHandler != null) {
				mUIEventHandler.sendEmptyMessage(UI_EVENT_SESSION_PREPARED);
			}

			// For example, if 480x360 was requested and the session reports 640x480, both fields
			// are updated and a resize event is posted.
			int width = mLiveSession.getAdaptedVideoWidth();
			int height = mLiveSession.getAdaptedVideoHeight();
			if (height != mVideoHeight || width != mVideoWidth) {

				mVideoHeight = height;
				mVideoWidth = width;

				mUIEventHandler
						.sendEmptyMessage(LiveActivity.UI_EVENT_RESIZE_CAMERA_PREVIEW);
			}

		}
	}

	@Override
	public void onSessionStarted(int errno) {
		if (errno == 0) {
			if (mUIEventHandler != null) {
				mUIEventHandler.sendEmptyMessage(UI_EVENT_RECORDER_STARTED);
			}
		} else {
			Logger.e(TAG, "Starting Streaming failed!");
		}
	}

	@Override
	public void onSessionStopped(int errno) {
		if (errno == 0) {
			if (mUIEventHandler != null) {
				// On a restart, the stream starts again instead of posting STOPPED, so the UI
				// stays in the connecting state until STARTED arrives.
				if (needRestartAfterStopped && isSessionReady) {
					mLiveSession.startRtmpSession(mStreamUrl);
				} else {
					mUIEventHandler.sendEmptyMessage(UI_EVENT_RECORDER_STOPPED);
				}
			}
		} else {
			Logger.e(TAG, "Stopping Streaming failed!");
		}
	}

	@Override
	public void onSessionError(int error) {
		// -5 and -4 show the device-failure toast; -2 shows a toast and resets the UI to stopped;
		// -3 resets the UI; -1 clears readiness. Every other code goes to onStreamingError.
		switch (error) {
		case -5: // 打开摄像头失败
			Logger.e(TAG, "Error occurred while opening Camera!");
			onOpenDeviceFailed();
			break;
		case -4: // 打开麦克风失败
			Logger.e(TAG, "Error occurred while opening MIC!");
			onOpenDeviceFailed();
			break;
		case -2: // 连接服务器失败
			Logger.e(TAG, "Error occurred while connecting to server!");
			if (mUIEventHandler != null) {
				Message message = mUIEventHandler
						.obtainMessage(UI_EVENT_SHOW_TOAST_MESSAGE);
				message.obj = "直播中断";
				mUIEventHandler.sendMessage(message);
				mUIEventHandler.sendEmptyMessage(UI_EVENT_RECORDER_STOPPED);
			}
			break;
		case -3: // 断开服务器失败
			Logger.e(TAG, "Error occurred while disconnecting from server!");
			// Cleared directly as well as in the STOPPED event, so that isConnecting is false even
			// before that event runs.
			isConnecting = false;
			if (mUIEventHandler != null)
				mUIEventHandler.sendEmptyMessage(UI_EVENT_RECORDER_STOPPED);
			break;
		case -1: // 创建推流会话失败
			Logger.e(TAG, "Error occurred while preparing recorder!");
			onPrepareFailed();
			break;
		default:
			onStreamingError(error);
			break;
		}
	}

	/**
	 * 设备打开失败
	 */
	private void onOpenDeviceFailed() {
		if (mUIEventHandler != null) {
			Message message = mUIEventHandler
					.obtainMessage(UI_EVENT_SHOW_TOAST_MESSAGE);
			message.obj = "摄像头或MIC打开失败！请确认您已开启相关硬件使用权限！";
			mUIEventHandler.sendMessage(message);
		}
	}

	/**
	 * 创建推流会话失败
	 */
	private void onPrepareFailed() {
		// With readiness false, startLive and the stop and restart events no longer call the
		// session.
		isSessionReady = false;
	}

	/**
	 * 连接过程中出现的异常处理
	 *
	 * @param errno
	 *            异常码
	 */
	private void onStreamingError(int errno) {
		// The toast message is obtained once, then each case fills obj and decides whether to post
		// a restart, and how soon.
		Message message = mUIEventHandler
				.obtainMessage(UI_EVENT_SHOW_TOAST_MESSAGE);

		switch (errno) {
		case -110: {
			Logger.i(TAG, "Timeout when streaming...");
			// 服务器连接超时，重连
			message.obj = "连接超时，请检查当前网络是否畅通！我们正在努力重连...";
			if (mUIEventHandler != null) {
				mUIEventHandler.sendMessage(message);
				mUIEventHandler.sendEmptyMessage(UI_EVENT_RESTART_STREAMING);
			}
			break;
		}
		case -104:
		case -32: {
			// 服务器异常，断开重连
			message.obj = "因服务器异常，当前直播已经中断！正在尝试重新推流...";
			if (mUIEventHandler != null) {
				mUIEventHandler.sendMessage(message);
				mUIEventHandler.sendEmptyMessage(UI_EVENT_RESTART_STREAMING);
			}
			break;
		}
		case -35: {
			// 网络信号差
			Logger.i(TAG, "Weak connection...");
			message.obj = "当前网络不稳定，请检查网络信号！";
			// Only every fifth weak-network error restarts. Counts 1 to 4 just show the toast; at
			// 5 the count resets to 0 and RESTART_STREAMING is posted.
			serverFailTryingCount++;
			if (mUIEventHandler != null) {
				mUIEventHandler.sendMessage(message);
				if (serverFailTryingCount >= 5) {
					serverFailTryingCount = 0;
					mUIEventHandler.sendEmptyMessage(UI_EVENT_RESTART_STREAMING);
				}
			}
			break;
		}
		default: {

			Logger.i(TAG, "Unknown error when streaming...");
			message.obj = "未知错误，当前直播已经中断！正在重试！";
			if (mUIEventHandler != null) {
				mUIEventHandler.sendMessage(message);
				// Unknown codes restart after a 1000 ms delay instead of at once.
				mUIEventHandler.sendEmptyMessageDelayed(
						UI_EVENT_RESTART_STREAMING, 1000);
			}
			break;
		}
		}
	}

	/**
	 * 重设预览界面大小，使其适应于预览区域
	 *
	 * @param parent
	 * @param width
	 * @param height
	 */
	private void fitPreviewToParentByResolution(SurfaceHolder parent,
			int width, int height) {
		// Fits the video's aspect ratio inside the root view's size.
		int parentHeight = getWindow().getDecorView().getRootView().getHeight();
		int parentWidth = getWindow().getDecorView().getRootView().getWidth();
		// 在切到竖屏前，获取的宽和高是横屏的数值，需要交换一下
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// XOR swap exchanges width and height without a temporary variable. For example,
			// 480x360 becomes 360x480 in portrait.
			width = width ^ height;
			height = width ^ height;
			width = width ^ height;
		}
		int surfaceHeight = height, surfaceWidth = width;
		// Compares aspect ratios by cross-multiplying, with no division. Portrait 360x480 in a
		// 1080x1920 root: 360*1920=691200 is greater than 480*1080=518400, so the width fills 1080
		// and the height is 480*1080/360=1440.
		if (width * parentHeight > height * parentWidth) {
			surfaceHeight = height * parentWidth / width;
			surfaceWidth = parentWidth;
		} else {
			surfaceWidth = width * parentHeight / height;
			surfaceHeight = parentHeight;
		}

		// Sets the surface buffer to the computed size; integer division truncates the result.
		parent.setFixedSize(surfaceWidth, surfaceHeight);
	}


	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// Calls zoomInCamera when the previous span exceeds the span at gesture start, and
		// zoomOutCamera otherwise, once per scale event.
		int spanchange = (int) detector.getPreviousSpan();
		mLiveSession.getCurrentZoomFactor();
		if (spanchange > startSpan) {
			mLiveSession.zoomInCamera();
		} else {
			mLiveSession.zoomOutCamera();
		}
		Logger.i(TAG, "onScale     currentZoomLevel" + currentZoomLevel
				+ "  int  " + mLiveSession.getCurrentZoomFactor());
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		// Recorded at gesture start as the baseline for onScale.
		startSpan = (int) detector.getCurrentSpan();
		Logger.i(TAG, "onScaleBegin   " + detector.getCurrentSpan() + "  int  "
				+ (int) detector.getCurrentSpan());

		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN on the preview is handled: it focuses at the touch point and shows the
		// icon, which a delayed event hides after 1000 ms.
		switch (v.getId()) {
		case R.id.sv_camera:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (mLiveSession != null) {
					// 焦点
					mLiveSession.focusToPosition((int) event.getX(),
							(int) event.getY());
					// Subtracting half the icon's size centres it on the touch point.
					mFocusIcon.setX(event.getX() - mFocusIcon.getWidth() / 2);
					mFocusIcon.setY(event.getY() - mFocusIcon.getHeight() / 2);
					mFocusIcon.setVisibility(View.VISIBLE);
					mUIEventHandler.sendEmptyMessageDelayed(
							UI_EVENT_HIDE_FOCUS_ICON, 1000);
				}
				break;
			default:
				break;

			}
			break;

		default:
			break;
		}
		// Every event, including the handled down event, is passed on to the scale detector.
		return mDetector.onTouchEvent(event);
	}
}
