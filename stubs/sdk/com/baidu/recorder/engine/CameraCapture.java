// Stand-in for the device camera: no camera is opened, so no preview is drawn and no frames reach
// the recorder; the listener hears that the camera could not open.
package com.baidu.recorder.engine;

import android.content.Context;
import android.view.SurfaceHolder;

import com.baidu.recorder.config.VideoConfig;

/**
 * Binding a preview with video enabled reports -5 (camera could not be opened). Without a camera
 * there is no flash, focus, second camera or zoom: only zoom level 0 is accepted and no preview
 * size is supported.
 */
public class CameraCapture extends ListenerHolder {
    private final VideoConfig videoConfig;
    private Recorder recorder = null;
    private SurfaceHolder previewDisplay = null;
    private boolean videoEnabled = true;

    public CameraCapture(Context context, VideoConfig videoConfig) {
        this.videoConfig = videoConfig;
    }

    public void setVideoEnabled(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }

    public void setPreviewDisplay(SurfaceHolder previewDisplay) {
        this.previewDisplay = previewDisplay;
        if (videoEnabled && listener != null) {
            listener.onSessionError(-5);
        }
    }

    public void setRecorder(Recorder recorder) {
        this.recorder = recorder;
    }

    public void setFlash(boolean on) {
    }

    public void focusAt(int x, int y) {
    }

    public boolean canSwitchCamera() {
        return false;
    }

    public void switchCamera(int cameraType) {
        videoConfig.setCameraId(cameraType);
    }

    public boolean setZoom(int level) {
        return level == 0;
    }

    public int getMaxZoom() {
        return 0;
    }

    public boolean isPreviewSizeSupported(int width, int height) {
        return false;
    }

    public void stop() {
        previewDisplay = null;
    }

    public void release() {
        recorder = null;
    }
}
