/*
 * Runs a live-streaming session that wires microphone capture, camera capture and a native
 * recorder together. The constructor loads the native libraries and copies LiveConfig values into
 * audio and video configs. prepareSessionAsync then builds stream options and the recorder on a
 * worker thread and sets prepared. startRtmpSession opens the URL on another thread and, on
 * success, hands the recorder to the audio and camera sources so their data flows into it.
 * stopRtmpSession detaches them and destroyRtmpSession releases everything, so calls must follow
 * prepare, start, stop, destroy. The volatile prepared and streaming flags and the starting
 * AtomicBoolean guard these steps across threads.
 */
package com.baidu.recorder.api;

import android.content.Context;
import android.hardware.Camera;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.concurrent.atomic.AtomicBoolean;

import com.baidu.recorder.jni.BRecorderJNI;
import com.baidu.recorder.config.AudioConfig;
import com.baidu.recorder.config.VideoConfig;
import com.baidu.recorder.engine.AudioRecorder;
import com.baidu.recorder.engine.CameraCapture;
import com.baidu.recorder.engine.NativeRecorder;
import com.baidu.recorder.engine.Recorder;
import com.baidu.recorder.video.StreamOptions;

public class LiveSessionSW extends LiveSession {
    /**
     * Static, so one value is shared by every session; loadLibraries checks each flag before
     * loading the matching library.
     */
    private static boolean ffmpegLoaded = false;
    private static boolean recorderLoaded = false;

    Recorder recorder = null;
    AudioRecorder audioRecorder = null;
    CameraCapture cameraCapture = null;
    StreamOptions streamOptions = null;

    private AudioConfig audioConfig = null;
    private VideoConfig videoConfig = null;
    private Context context = null;
    SessionStateListener stateListener = null;
    /**
     * Volatile because worker threads write these flags while the caller's thread reads them in
     * the start, stop and destroy checks.
     */
    volatile boolean prepared = false;
    volatile boolean streaming = false;
    /**
     * Claimed by compareAndSet in startRtmpSession so only one open attempt runs at a time; the
     * start thread clears it on both success and failure.
     */
    private final AtomicBoolean starting = new AtomicBoolean(false);
    /**
     * Mirrors the last zoom level the camera accepted, because the capture object is only asked to
     * set levels here, never read back.
     */
    private int zoomFactor = 0;
    private boolean portrait = true;

    /**
     * Each load's exceptions are printed and swallowed, so the constructor goes on even if loading
     * fails.
     */
    private void loadLibraries() {
        try {
            Log.d("LiveSession", "Loading libraries for BRecorder...");
            if (!ffmpegLoaded) {
                System.loadLibrary("ffmpeg");
            }
            if (recorderLoaded == false) {
                System.loadLibrary("recorder");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The recorder is not built here; prepareSessionAsync must be called before a stream can
     * start.
     */
    public LiveSessionSW(Context context, LiveConfig liveConfig) {
        super(context, liveConfig);

        loadLibraries();

        this.context = context;
        prepared = false;
        streaming = false;
        zoomFactor = 0;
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
        // A camera orientation value of 1 is taken as portrait; any other value gives landscape.
        portrait = (liveConfig.getCameraOrientation() == 1);
        videoConfig.setPortrait(portrait);
        cameraCapture = new CameraCapture(context, videoConfig);
        cameraCapture.setVideoEnabled(liveConfig.isVideoEnabled());
    }

    @Override
    public void setStateListener(SessionStateListener stateListener) {
        // The recorder is created later and copies this field in initRecorder, so the listener
        // must be set before prepareSessionAsync for the recorder to report through it.
        this.stateListener = stateListener;
        audioRecorder.setListener(stateListener);
        cameraCapture.setListener(stateListener);
    }

    @Override
    public void prepareSessionAsync() {
        // Once prepared is true, later calls do nothing until destroyRtmpSession clears the flag.
        if (!prepared) {
            new Thread (new Runnable() {
                @Override
                public void run() {
                    // The flag is set on the worker thread only after the recorder exists, so
                    // startRtmpSession cannot pass its check while recorder is still null.
                    initStreamOptions();
                    initRecorder();
                    prepared = true;
                }
            }).start();
        }
    }

    @Override
    public void bindPreviewDisplay(final SurfaceHolder previewDisplay) {
        cameraCapture.setPreviewDisplay(previewDisplay);
        previewDisplay.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Must run before initRecorder, which reads the width and height stored here.
     */
    final void initStreamOptions() {
        streamOptions = new StreamOptions();
        streamOptions.setFrontCamera(videoConfig.getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT);
        streamOptions.setPortrait(portrait);
        streamOptions.setSize(videoConfig.getWidth(), videoConfig.getHeight());
    }

    final void initRecorder() {
        recorder = new NativeRecorder();
        recorder.setListener(stateListener);
        // The S16 sample format matches the 16-bit PCM default in AudioConfig, and the enum
        // ordinal is the integer the native side receives.
        recorder.setAudioOptions(BRecorderJNI.AudioSampleFormat.AudioSampleFormatS16.ordinal(),
                audioConfig.getChannelCount(),
                (long)audioConfig.getSampleRate(),
                (long)audioConfig.getBitrate());
        // NV21 matches the preview format VideoConfig asks the camera for.
        recorder.setVideoOptions(BRecorderJNI.VideoFrameFormat.VideoFrameFormatNV21.ordinal(),
                streamOptions.getWidth(),
                streamOptions.getHeight(),
                videoConfig.getVideoBitrate());
    }

    @Override
    public void setBeautyEffectLevelEnum(int level) {

    }

    @Override
    public boolean startRtmpSession(final String url) {
        boolean result = false;
        // Returning true only means the open attempt was launched; its outcome arrives later
        // through onSessionStarted or onSessionError. A second call while an attempt is running
        // fails the compareAndSet and returns false.
        if (prepared && !streaming && !TextUtils.isEmpty(url) && starting.compareAndSet(false, true)) {
            Log.d("LiveSession", "Starting RtmpSession...");
            result = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (recorder.start(url) < 0) {
                        starting.set(false);
                        if (stateListener != null) {
                            // -2: the stream could not be opened
                            stateListener.onSessionError(-2);
                        }
                    } else {
                        // The sources get the recorder only after the stream opened, so no frames
                        // or samples are pushed before that. streaming is set before starting is
                        // cleared, leaving no moment where both are false and a second start could
                        // slip through.
                        audioRecorder.setRecorder(recorder);
                        cameraCapture.setRecorder(recorder);
                        streaming = true;
                        starting.set(false);
                        if (stateListener != null) {
                            stateListener.onSessionStarted(0);
                        }
                    }
                }
            }).start();
        }
        return result;
    }

    @Override
    public boolean stopRtmpSession() {
        boolean result = false;
        // Like start, true only means the stop thread was launched; the result is reported through
        // the listener.
        if (prepared && streaming) {
            Log.d("LiveSession", "Stopping RtmpSession...");
            result = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.d("LiveSession", "Stopping mRecorder...");
                    int stopResult = recorder.stop();
                    Log.d("LiveSession", "mRecorder was stopped...");
                    // Once the recorder has been closed, the sources are detached so they stop
                    // pushing data into it.
                    streaming = false;
                    if (audioRecorder != null) {
                        audioRecorder.setRecorder(null);
                    }
                    if (cameraCapture != null) {
                        cameraCapture.setRecorder(null);
                    }
                    if (stateListener != null) {
                        if (stopResult < 0) {
                            // -3: the stream could not be closed
                            stateListener.onSessionError(-3);
                        } else {
                            stateListener.onSessionStopped(0);
                        }
                    }
                }
            }).start();
        }
        return result;
    }

    @Override
    public void destroyRtmpSession() {
        if (prepared) {
            Log.d("LiveSession", "Destroying RtmpSession...");
            // Cleared first, so startRtmpSession and stopRtmpSession fail their checks while the
            // parts are being torn down.
            prepared = false;
            if (cameraCapture != null) {
                cameraCapture.stop();
                cameraCapture.release();
                cameraCapture = null;
            }
            if (audioRecorder != null) {
                audioRecorder.release();
                audioRecorder.stop();
                audioRecorder = null;
            }
            // Released last, after both sources are gone, so nothing is still feeding it.
            recorder.release();
            recorder = null;
        }
    }

    @Override
    public int getCurrentZoomFactor() {
        return zoomFactor;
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
        // streamOptions stays null until preparation runs, hence the check. The tracked zoom is
        // reset because it belonged to the previous camera.
        if (streamOptions != null) {
            streamOptions.setFrontCamera(cameraType == Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
        zoomFactor = 0;
    }

    @Override
    public double getCurrentUploadBandwidthKbps() {
        // Gives 0.0 before preparation and after destroyRtmpSession, when recorder is null.
        return recorder != null && recorder instanceof NativeRecorder ? ((NativeRecorder) recorder).getUploadBandwidthKbps() : 0.0;
    }

    @Override
    public boolean setCameraZoomLevel(int level) {
        // zoomFactor changes only if the camera accepted the level. For example, at level 3, a
        // call to zoomInCamera tries level 4; if setZoom returns false, the level stays 3.
        boolean result = cameraCapture.setZoom(level);
        if (result) {
            zoomFactor = level;
        }
        return result;
    }

    @Override
    public boolean zoomInCamera() {
        boolean result = cameraCapture.setZoom(zoomFactor + 1);
        if (result) {
            zoomFactor++;
        }
        return result;
    }

    @Override
    public boolean zoomOutCamera() {
        boolean result = cameraCapture.setZoom(zoomFactor - 1);
        if (result) {
            zoomFactor--;
        }
        return result;
    }

    @Override
    public void cancelZoomCamera() {
        // The tracked level is reset only when the camera accepted level 0.
        if (cameraCapture.setZoom(0)) {
            zoomFactor = 0;
        }
    }

    @Override
    public int getMaxZoomFactor() {
        return cameraCapture.getMaxZoom();
    }

    @Override
    public int getAdaptedVideoWidth() {
        // This is the configured width as given in LiveConfig; no adaptation to the camera is done
        // here.
        return videoConfig.getWidth();
    }

    @Override
    public int getAdaptedVideoHeight() {
        return videoConfig.getHeight();
    }

    @Override
    public void setAudioEnabled(boolean enabled) {
        // The null check covers calls made after destroyRtmpSession has dropped the recorder.
        if (audioRecorder != null) {
            audioRecorder.setEnabled(enabled);
        }
    }

    @Override
    public void setVideoEnabled(boolean enabled) {
        if (cameraCapture != null) {
            cameraCapture.setVideoEnabled(enabled);
        }
    }

    @Override
    public boolean isPreviewSizeSupported(int width, int height) {
        return cameraCapture.isPreviewSizeSupported(width, height);
    }
}
