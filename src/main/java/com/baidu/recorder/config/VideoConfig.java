/*
 * Holds camera and encoder settings: size, frame rate, camera id, camera parameter modes, preview
 * format, rotation, bitrate and orientation. The defaults are a 1280x720 NV21 preview with
 * automatic focus, white balance and scene, flash off, and 1024000 bits per second.
 */
package com.baidu.recorder.config;

import android.graphics.ImageFormat;
import android.hardware.Camera;

import java.io.Serializable;

public class VideoConfig implements Serializable {
    /**
     * The 15000 and 24000 follow the Android camera convention of frame rates scaled by 1000,
     * giving 15 to 24 frames per second.
     */
    private int minFps = 15000;
    private int fps = 24000;
    private int width = 1280;
    private int height = 720;
    private int cameraId = 0;
    private String flashMode = Camera.Parameters.FLASH_MODE_OFF;
    private String focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
    private String whiteBalance = Camera.Parameters.WHITE_BALANCE_AUTO;
    private String sceneMode = Camera.Parameters.SCENE_MODE_AUTO;
    /**
     * Built from minFps and fps when the object is created, so a later setFps leaves this range
     * unchanged; only setFpsRange replaces it.
     */
    private int[] fpsRange = {minFps, fps};
    private int previewFormat = ImageFormat.NV21;
    private int bufferSize = 256;
    private int rotation = 0;
    private int videoBitrate = 1024000;
    private boolean portrait = true;

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public void setFlashMode(String flashMode) {
        this.flashMode = flashMode;
    }

    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
    }

    public void setFpsRange(int[] fpsRange) {
        this.fpsRange = fpsRange;
    }

    public boolean isPortrait() {
        return portrait;
    }

    public int getCameraId() {
        return cameraId;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public String getFlashMode() {
        return flashMode;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getFocusMode() {
        return focusMode;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getWhiteBalance() {
        return whiteBalance;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public int getPreviewFormat() {
        return previewFormat;
    }

    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    public String getSceneMode() {
        return sceneMode;
    }

    public int getRotation() {
        return rotation;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFps() {
        return fps;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }
}
