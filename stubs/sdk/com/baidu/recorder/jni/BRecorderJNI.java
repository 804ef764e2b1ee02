// Stand-in for the native encoder and RTMP streamer (the "recorder" library): no library is
// loaded and nothing is encoded or sent; it keeps the stream state the callers rely on.
package com.baidu.recorder.jni;

import android.text.TextUtils;

import com.baidu.recorder.engine.ListenerHolder;

/**
 * open needs both option sets and an address and fails while a stream is open; samples and frames
 * are taken only while open; close fails when nothing is open. Nothing leaves the device, so the
 * upload bandwidth is 0 and no streaming error is ever reported to the listener.
 */
public class BRecorderJNI extends ListenerHolder {

    /**
     * Passed to the native side by ordinal.
     */
    public enum AudioSampleFormat {
        AudioSampleFormatS16
    }

    public enum VideoFrameFormat {
        VideoFrameFormatNV21
    }

    private boolean audioOptionsSet = false;
    private boolean videoOptionsSet = false;
    private boolean opened = false;

    public synchronized void setVideoOptions(int videoFormat, int width, int height, long videoBitrate) {
        videoOptionsSet = videoFormat >= 0 && videoFormat < VideoFrameFormat.values().length
                && width > 0 && height > 0 && videoBitrate > 0;
    }

    public synchronized void setAudioOptions(int audioFormat, int channelCount, long sampleRate, long audioBitrate) {
        audioOptionsSet = audioFormat >= 0 && audioFormat < AudioSampleFormat.values().length
                && channelCount > 0 && sampleRate > 0 && audioBitrate > 0;
    }

    public synchronized int open(String url, boolean outputEnabled) {
        if (opened || TextUtils.isEmpty(url) || !audioOptionsSet || !videoOptionsSet) {
            return -1;
        }
        opened = true;
        return 0;
    }

    public synchronized int close() {
        if (!opened) {
            return -1;
        }
        opened = false;
        return 0;
    }

    public synchronized int supplyVideoFrame(byte[] frame, long size, long timestamp) {
        return opened && frame != null && timestamp >= 0 ? 0 : -1;
    }

    public synchronized int supplyAudioSamples(byte[] samples, long size, long timestamp) {
        return opened && samples != null && timestamp >= 0 ? 0 : -1;
    }

    public synchronized void release() {
        close();
        audioOptionsSet = false;
        videoOptionsSet = false;
    }

    public double getCurrentUploadBandwidthKbps() {
        return 0.0;
    }
}
