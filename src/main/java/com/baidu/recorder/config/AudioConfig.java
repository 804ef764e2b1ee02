/*
 * Holds audio capture and encoding settings, defaulting to 16-bit PCM stereo at 44100 Hz and 64000
 * bits per second. Only the sample rate and bitrate can be changed, so the channel layout, format
 * and count of 2 keep their stereo defaults.
 */
package com.baidu.recorder.config;

import android.media.AudioFormat;

import java.io.Serializable;

public class AudioConfig implements Serializable {
    private int channelLayout = AudioFormat.CHANNEL_IN_STEREO;
    private int sampleFormat = AudioFormat.ENCODING_PCM_16BIT;
    private int channelCount = 2;
    private int sampleRate = 44100;
    private int bitrate = 64000;

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getChannelLayout() {
        return channelLayout;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getSampleFormat() {
        return sampleFormat;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public int getSampleRate() {
        return sampleRate;
    }
}
