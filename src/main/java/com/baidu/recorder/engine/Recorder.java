package com.baidu.recorder.engine;

import com.baidu.recorder.api.SessionStateListener;

/**
 * Takes the captured audio samples and video frames of a session and publishes them to a stream.
 * Calls that return int give a negative value on failure.
 */
public interface Recorder {
    void setBaseTimestamp(long baseTimestamp);

    void setListener(SessionStateListener listener);

    int start(String url);

    int stop();

    int supplyVideoFrame(byte[] frame, long width, long height);

    int supplyAudioSamples(byte[] samples, long size, long timestamp);

    void setVideoOptions(int videoFormat, int width, int height, long videoBitrate);

    void setAudioOptions(int audioFormat, int channelCount, long sampleRate, long audioBitrate);

    void release();
}
