/*
 * Wraps the native recorder to open a stream at a URL, forward audio samples and video frames, and
 * rebase timestamps. Audio sets the timing: the first sample's timestamp becomes the base, and
 * video frames are refused with -1 until that base is set. release clears the base so the next
 * session sets it again.
 */
package com.baidu.recorder.engine;

import com.baidu.recorder.api.SessionStateListener;
import com.baidu.recorder.jni.BRecorderJNI;
import com.baidu.recorder.video.StreamOptions;

public class NativeRecorder implements Recorder {
    private long baseTimestamp = 0;
    private boolean outputEnabled = true;
    private boolean opened = false;
    private StreamOptions frameProcessor = null;
    byte[] lastFrame = null;
    private BRecorderJNI nativeRecorder = new BRecorderJNI();

    public long getBaseTimestamp() {
        return baseTimestamp;
    }

    @Override
    public void setBaseTimestamp(long baseTimestamp) {
        this.baseTimestamp = baseTimestamp;
    }

    public boolean isOpened() {
        return opened;
    }

    private void setOpened(boolean opened) {
        this.opened = opened;
    }

    @Override
    public void setListener(SessionStateListener listener) {
        if (nativeRecorder != null) {
            nativeRecorder.setListener(listener);
        }
    }

    @Override
    public int start(String url) {
        int result = -1;
        if (nativeRecorder != null) {
            result = nativeRecorder.open(url, outputEnabled);
        }
        // opened is set whatever open returned, so a later stop will call close.
        setOpened(true);
        return result;
    }

    @Override
    public int stop() {
        int result = -1;
        if (nativeRecorder != null) {
            if (isOpened()) {
                result = nativeRecorder.close();
            }
        }
        setOpened(false);
        return result;
    }

    @Override
    public int supplyVideoFrame(byte[] frame, long width, long height) {
        int result = -1;
        // A frame is only passed on once audio has set a non-zero base timestamp; before that the
        // call returns -1.
        if (nativeRecorder != null && getBaseTimestamp() > 0) {
            lastFrame = frame;
            if (frameProcessor != null) {
                lastFrame = frameProcessor.process(frame);
            }
            result = nativeRecorder.supplyVideoFrame(lastFrame, width, height);
        }
        return result;
    }

    @Override
    public int supplyAudioSamples(byte[] samples, long size, long timestamp) {
        int result = -1;
        if (nativeRecorder != null) {
            // For example, if the first samples arrive stamped 5000, that becomes the base and
            // they are sent as 0; samples stamped 5040 are then sent as 40. A first timestamp of 0
            // leaves the base unset, so the next sample sets it.
            if (getBaseTimestamp() == 0) {
                setBaseTimestamp(timestamp);
            }
            result = nativeRecorder.supplyAudioSamples(samples, size, timestamp - getBaseTimestamp());
        }
        return result;
    }

    @Override
    public void setVideoOptions(int videoFormat, int width, int height, long videoBitrate) {
        if (nativeRecorder != null) {
            nativeRecorder.setVideoOptions(videoFormat, width, height, videoBitrate);
        }
    }

    @Override
    public void setAudioOptions(int audioFormat, int channelCount, long sampleRate, long audioBitrate) {
        if (nativeRecorder != null) {
            nativeRecorder.setAudioOptions(audioFormat, channelCount, sampleRate, audioBitrate);
        }
    }

    @Override
    public void release() {
        if (nativeRecorder != null) {
            nativeRecorder.release();
        }
        // Reset so that the first audio sample of a new session sets a fresh base.
        baseTimestamp = 0;
    }

    public double getUploadBandwidthKbps() {
        // Gives 0 when there is no native object.
        return nativeRecorder == null ? 0 :  nativeRecorder.getCurrentUploadBandwidthKbps();
    }
}
