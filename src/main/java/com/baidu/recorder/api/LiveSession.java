package com.baidu.recorder.api;

import android.content.Context;
import android.view.SurfaceHolder;

/**
 * A live publishing session: prepare it, bind the preview, then start and stop the RTMP stream;
 * results arrive through the SessionStateListener.
 */
public abstract class LiveSession {

    public LiveSession(Context context, LiveConfig liveConfig) {
    }

    public abstract void setStateListener(SessionStateListener stateListener);

    public abstract void prepareSessionAsync();

    public abstract void bindPreviewDisplay(SurfaceHolder previewDisplay);

    public abstract void setBeautyEffectLevelEnum(int level);

    public abstract boolean startRtmpSession(String url);

    public abstract boolean stopRtmpSession();

    public abstract void destroyRtmpSession();

    public abstract int getCurrentZoomFactor();

    public abstract void setBeautyEffectLevel(float smoothLevel, float whitenLevel, float ruddyLevel);

    public abstract void enableDefaultBeautyEffect(boolean enable);

    public abstract void toggleFlash(boolean on);

    public abstract void focusToPosition(int x, int y);

    public abstract boolean canSwitchCamera();

    public abstract void switchCamera(int cameraType);

    public abstract double getCurrentUploadBandwidthKbps();

    public abstract boolean setCameraZoomLevel(int level);

    public abstract boolean zoomInCamera();

    public abstract boolean zoomOutCamera();

    public abstract void cancelZoomCamera();

    public abstract int getMaxZoomFactor();

    public abstract int getAdaptedVideoWidth();

    public abstract int getAdaptedVideoHeight();

    public abstract void setAudioEnabled(boolean enabled);

    public abstract void setVideoEnabled(boolean enabled);

    public abstract boolean isPreviewSizeSupported(int width, int height);
}
