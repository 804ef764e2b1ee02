package com.baidu.recorder.api;

import android.content.Context;
import android.hardware.Camera;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;

import com.baidu.recorder.config.AudioConfig;
import com.baidu.recorder.config.VideoConfig;
import com.baidu.recorder.engine.AudioRecorder;
import com.baidu.recorder.engine.CameraCapture;
import com.baidu.recorder.engine.NativeRecorder;
import com.baidu.recorder.engine.Recorder;
import com.baidu.recorder.jni.BRecorderJNI;
import com.baidu.recorder.video.StreamOptions;

/**
 * Hardware-encoding live session, for Android 4.3 and later: it loads no native library, reports
 * onSessionPrepared once its recorder exists, and otherwise follows the software session: camera
 * and microphone reach the recorder only while streaming, and start and stop run on their own
 * threads and report through the listener.
 */
public class LiveSessionHW extends LiveSession {
    private final AudioConfig audioConfig;
    private final VideoConfig videoConfig;
    private final AudioRecorder audioRecorder;
    private final CameraCapture cameraCapture;
    private final boolean portrait;

    private volatile Recorder recorder = null;
    private volatile StreamOptions streamOptions = null;
    private volatile SessionStateListener stateListener = null;
    private volatile boolean preparing = false;
    private volatile boolean prepared = false;
    private volatile boolean streaming = false;
    private volatile boolean starting = false;
    private int zoomFactor = 0;

    public LiveSessionHW(Context context, LiveConfig liveConfig) {
        super(context, liveConfig);
        audioConfig = new AudioConfig();
        audioConfig.setSampleRate(liveConfig.getAudioSampleRate());
        audioConfig.setBitrate(liveConfig.getAudioBitrate());
        audioRecorder = new AudioRecorder(audioConfig);
        audioRecorder.setEnabled(liveConfig.isAudioEnabled());

        videoConfig = new VideoConfig();
        videoConfig.setWidth(liveConfig.getVideoWidth());
        videoConfig.setHeight(liveConfig.getVideoHeight());
        videoConfig.setFps(liveConfig.getVideoFPS());
        videoConfig.setVideoBitrate(liveConfig.getInitVideoBitrate());
        videoConfig.setCameraId(liveConfig.getCameraId());
        portrait = (liveConfig.getCameraOrientation() == LiveConfig.ORIENTATION_PORTRAIT);
        videoConfig.setPortrait(portrait);
        cameraCapture = new CameraCapture(context, videoConfig);
        cameraCapture.setVideoEnabled(liveConfig.isVideoEnabled());
    }

    @Override
    public void setStateListener(SessionStateListener stateListener) {
        this.stateListener = stateListener;
        audioRecorder.setListener(stateListener);
        cameraCapture.setListener(stateListener);
    }

    @Override
    public void prepareSessionAsync() {
        if (prepared || preparing) {
            return;
        }
        preparing = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    StreamOptions options = new StreamOptions();
                    options.setFrontCamera(videoConfig.getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT);
                    options.setPortrait(portrait);
                    options.setSize(videoConfig.getWidth(), videoConfig.getHeight());
                    Recorder newRecorder = new NativeRecorder();
                    newRecorder.setListener(stateListener);
                    newRecorder.setAudioOptions(BRecorderJNI.AudioSampleFormat.AudioSampleFormatS16.ordinal(),
                            audioConfig.getChannelCount(), audioConfig.getSampleRate(), audioConfig.getBitrate());
                    newRecorder.setVideoOptions(BRecorderJNI.VideoFrameFormat.VideoFrameFormatNV21.ordinal(),
                            options.getWidth(), options.getHeight(), videoConfig.getVideoBitrate());
                    streamOptions = options;
                    recorder = newRecorder;
                    prepared = true;
                } catch (RuntimeException e) {
                    Log.e("LiveSession", "Preparing session failed", e);
                } finally {
                    preparing = false;
                }
                SessionStateListener listener = stateListener;
                if (listener != null) {
                    if (prepared) {
                        listener.onSessionPrepared(0);
                    } else {
                        // -1: the session could not be prepared
                        listener.onSessionError(-1);
                    }
                }
            }
        }).start();
    }

    @Override
    public void bindPreviewDisplay(SurfaceHolder previewDisplay) {
        cameraCapture.setPreviewDisplay(previewDisplay);
        previewDisplay.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public synchronized boolean startRtmpSession(final String url) {
        final Recorder current = recorder;
        if (!prepared || streaming || starting || current == null || TextUtils.isEmpty(url)) {
            return false;
        }
        starting = true;
        Log.d("LiveSession", "Starting RtmpSession...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                SessionStateListener listener = stateListener;
                if (current.start(url) < 0) {
                    starting = false;
                    if (listener != null) {
                        // -2: the stream could not be opened
                        listener.onSessionError(-2);
                    }
                } else {
                    audioRecorder.setRecorder(current);
                    cameraCapture.setRecorder(current);
                    streaming = true;
                    starting = false;
                    if (listener != null) {
                        listener.onSessionStarted(0);
                    }
                }
            }
        }).start();
        return true;
    }

    @Override
    public boolean stopRtmpSession() {
        final Recorder current = recorder;
        if (!prepared || !streaming || current == null) {
            return false;
        }
        Log.d("LiveSession", "Stopping RtmpSession...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                int stopResult = current.stop();
                streaming = false;
                audioRecorder.setRecorder(null);
                cameraCapture.setRecorder(null);
                SessionStateListener listener = stateListener;
                if (listener != null) {
                    if (stopResult < 0) {
                        // -3: the stream could not be closed
                        listener.onSessionError(-3);
                    } else {
                        listener.onSessionStopped(0);
                    }
                }
            }
        }).start();
        return true;
    }

    @Override
    public void destroyRtmpSession() {
        if (!prepared) {
            return;
        }
        Log.d("LiveSession", "Destroying RtmpSession...");
        prepared = false;
        cameraCapture.stop();
        cameraCapture.release();
        audioRecorder.stop();
        audioRecorder.release();
        Recorder current = recorder;
        recorder = null;
        streamOptions = null;
        if (current != null) {
            current.release();
        }
    }

    /**
     * Frames are not filtered in this session: the beauty settings are accepted and have no
     * effect.
     */
    @Override
    public void setBeautyEffectLevelEnum(int level) {
    }

    @Override
    public void setBeautyEffectLevel(float smoothLevel, float whitenLevel, float ruddyLevel) {
    }

    @Override
    public void enableDefaultBeautyEffect(boolean enable) {
    }

    @Override
    public void toggleFlash(boolean on) {
        cameraCapture.setFlash(on);
    }

    @Override
    public void focusToPosition(int x, int y) {
        cameraCapture.focusAt(x, y);
    }

    @Override
    public boolean canSwitchCamera() {
        return cameraCapture.canSwitchCamera();
    }

    @Override
    public void switchCamera(int cameraType) {
        cameraCapture.switchCamera(cameraType);
        StreamOptions options = streamOptions;
        if (options != null) {
            options.setFrontCamera(cameraType == Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
        zoomFactor = 0;
    }

    @Override
    public double getCurrentUploadBandwidthKbps() {
        Recorder current = recorder;
        return current instanceof NativeRecorder ? ((NativeRecorder) current).getUploadBandwidthKbps() : 0.0;
    }

    @Override
    public int getCurrentZoomFactor() {
        return zoomFactor;
    }

    @Override
    public boolean setCameraZoomLevel(int level) {
        boolean result = cameraCapture.setZoom(level);
        if (result) {
            zoomFactor = level;
        }
        return result;
    }

    @Override
    public boolean zoomInCamera() {
        return setCameraZoomLevel(zoomFactor + 1);
    }

    @Override
    public boolean zoomOutCamera() {
        return setCameraZoomLevel(zoomFactor - 1);
    }

    @Override
    public void cancelZoomCamera() {
        setCameraZoomLevel(0);
    }

    @Override
    public int getMaxZoomFactor() {
        return cameraCapture.getMaxZoom();
    }

    @Override
    public int getAdaptedVideoWidth() {
        return videoConfig.getWidth();
    }

    @Override
    public int getAdaptedVideoHeight() {
        return videoConfig.getHeight();
    }

    @Override
    public void setAudioEnabled(boolean enabled) {
        audioRecorder.setEnabled(enabled);
    }

    @Override
    public void setVideoEnabled(boolean enabled) {
        cameraCapture.setVideoEnabled(enabled);
    }

    @Override
    public boolean isPreviewSizeSupported(int width, int height) {
        return cameraCapture.isPreviewSizeSupported(width, height);
    }
}
