/*
 * Holds an immutable set of capture and encoding settings for a live recording: camera facing and
 * orientation, video and audio switches, an energy-saving flag, video size, frame rate, initial
 * bitrate, key-frame interval, and audio sample rate and bitrate. Values are gathered in the
 * nested Builder. Its checked setters log an error and keep the previous value when the input is
 * out of range, instead of throwing, so a rejected call leaves the default in place. build()
 * copies the Builder's current fields into a new LiveConfig, whose final fields are then only read
 * through getters and toString().
 */
package com.baidu.recorder.api;

import android.util.Log;

/**
 * 音视频采集，编码等配置项。
 */
public class LiveConfig {

    // 前置摄像头
    public static final int CAMERA_FACING_FRONT = 1;
    // 后置摄像头
    public static final int CAMERA_FACING_BACK = 0;

    // 美颜效果。无
    public static final int BEAUTY_EFFECT_LEVEL_NONE = 0;
    // 美颜效果。自然
    public static final int BEAUTY_EFFECT_LEVEL_A_NATURAL = 1;
    // 美颜效果。美白
    public static final int BEAUTY_EFFECT_LEVEL_B_WHITEN = 2;
    // 美颜效果。粉嫩
    public static final int BEAUTY_EFFECT_LEVEL_C_PINK = 3;
    // 美颜效果。魔术
    public static final int BEAUTY_EFFECT_LEVEL_D_MAGIC = 4;

    // 匹配44.1KHz音频采集率
    public static final int AUDIO_SAMPLE_RATE_44100 = 44100;
    // 匹配22.05KHz音频采集率
    public static final int AUDIO_SAMPLE_RATE_22050 = 22050;

    // 竖屏
    public static final int ORIENTATION_PORTRAIT = 1;
    // 横屏
    public static final int ORIENTATION_LANDSCAPE = 2;

    /**
     * Either CAMERA_FACING_BACK (0) or CAMERA_FACING_FRONT (1), since the Builder rejects any
     * other value.
     */
    private final int cameraId;
    /**
     * Either ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2), since the Builder rejects any
     * other value.
     */
    private final int cameraOrientation;

    private final boolean videoEnabled;
    private final boolean audioEnabled;
    private final boolean energySaving;

    private final int videoWidth;
    private final int videoHeight;
    private final int videoFPS;
    /**
     * Bits per second; any value set through the Builder is at least 100000.
     */
    private final int initVideoBitrate;
    /**
     * Key-frame interval in seconds, never negative when set through the Builder.
     */
    private final int gopLengthInSeconds;

    /**
     * Only 44100 or 22050 can reach here, because the setter accepts just those two constants.
     */
    private final int audioSampleRate;
    private final int audioBitrate;

    /**
     * cameraId 后置摄像头 | 前置摄像头 CAMERA_FACING_BACK | CAMERA_FACING_FRONT cameraOrientation
     * 竖屏 | 横屏 ORIENTATION_PORTRAIT | ORIENTATION_LANDSCAPE videoEnabled 打开视频编码 true |
     * false audioEnabled 是否打开音频编码 true | false videoWidth 视频宽 videoHeight 视频高
     * videoFPS 视频帧率 [0, 30] audioSampleRate 44100 | 22050 initVideoBitrate
     * 初始视频码率 bit/s audioBitrate 音频码率 bit/s gopLengthInSeconds 关键帧间隔 s
     */
    private LiveConfig(Builder builder) {
        // Each primitive value is copied once into a final field, so later Builder calls do not
        // change this instance, and one Builder can build several configs.
        this.cameraId = builder.cameraId;
        this.cameraOrientation = builder.cameraOrientation;

        this.videoEnabled = builder.videoEnabled;
        this.audioEnabled = builder.audioEnabled;
        this.energySaving = builder.energySaving;

        this.videoWidth = builder.videoWidth;
        this.videoHeight = builder.videoHeight;
        this.videoFPS = builder.videoFPS;
        this.initVideoBitrate = builder.initVideoBitrate;

        this.audioSampleRate = builder.audioSampleRate;
        this.audioBitrate = builder.audioBitrate;

        this.gopLengthInSeconds = builder.gopLengthInSeconds;
    }

    public int getAudioBitrate() {
        return this.audioBitrate;
    }

    public int getAudioSampleRate() {
        return this.audioSampleRate;
    }

    public int getCameraId() {
        return this.cameraId;
    }

    public int getCameraOrientation() {
        return this.cameraOrientation;
    }

    public int getGopLengthInSeconds() {
        return this.gopLengthInSeconds;
    }

    public int getInitVideoBitrate() {
        return this.initVideoBitrate;
    }

    public int getVideoFPS() {
        return this.videoFPS;
    }

    public int getVideoHeight() {
        return this.videoHeight;
    }

    public int getVideoWidth() {
        return this.videoWidth;
    }

    public boolean isAudioEnabled() {
        return this.audioEnabled;
    }

    public boolean isEnergySaving() {
        return this.energySaving;
    }

    public boolean isVideoEnabled() {
        return this.videoEnabled;
    }

    @Override
    public String toString() {
        // Produces "LiveConfig:" followed by name=value pairs joined by semicolons, e.g. with
        // defaults
        // "LiveConfig:cameraId=1;cameraOrientation=1;videoEnabled=true;...;gopLengthInSeconds=2".
        StringBuilder builder = new StringBuilder();
        builder.append("LiveConfig:").append("cameraId=").append(this.cameraId)
                .append(";cameraOrientation=").append(this.cameraOrientation).append(";videoEnabled=")
                .append(this.videoEnabled).append(";audioEnabled=").append(this.audioEnabled)
                .append(";energySaving=").append(this.energySaving).append(";videoWidth=")
                .append(this.videoWidth).append(";videoHeight=").append(this.videoHeight)
                .append(";videoFPS=").append(this.videoFPS).append(";initVideoBitrate=")
                .append(this.initVideoBitrate).append(";audioSampleRate=").append(this.audioSampleRate)
                .append(";audioBitrate=").append(this.audioBitrate).append(";gopLengthInSeconds=")
                .append(this.gopLengthInSeconds);
        return builder.toString();
    }

    public static final class Builder {

        /**
         * The default 1 equals CAMERA_FACING_FRONT, and the orientation default 1 equals
         * ORIENTATION_PORTRAIT.
         */
        private int cameraId = 1;
        private int cameraOrientation = 1;

        private boolean videoEnabled = true;
        private boolean audioEnabled = true;
        private boolean energySaving = false;

        /**
         * The defaults give a 720 wide by 1080 high frame.
         */
        private int videoWidth = 720;
        private int videoHeight = 1080;
        private int videoFPS = 25;
        /**
         * 1024 * 1000 = 1,024,000 bit/s; the audio default below is 64 * 1000 = 64,000 bit/s.
         */
        private int initVideoBitrate = 1024 * 1000;

        private int audioSampleRate = 44100;
        private int audioBitrate = 64 * 1000;

        private int gopLengthInSeconds = 2;

        /**
         * Can be called repeatedly; each call snapshots the Builder's fields as they are at that
         * moment.
         */
        public LiveConfig build() {
            return new LiveConfig(this);
        }

        /**
         * audioBitrate 音频码率; 默认:64*1000bit/s
         */
        public final Builder setAudioBitrate(int audioBitrate) {
            // The boundary is exclusive: 9999 is logged and ignored, while 10000 is stored.
            if (audioBitrate < 10000) {
                Log.e("Recorder-LiveConfig",
                        "audioBitrate is not set, should be larger than 10000");
            } else {
                this.audioBitrate = audioBitrate;
            }
            return this;
        }

        /**
         * audioEnabled 打开音频编码 true | false 默认:true
         */
        public final Builder setAudioEnabled(boolean audioEnabled) {
            this.audioEnabled = audioEnabled;
            return this;
        }

        /**
         * audioSampleRate 音频采样率; 默认:44100Hz
         */
        public final Builder setAudioSampleRate(int audioSampleRate) {
            // Any other rate, such as 11025 or 48000, is logged and the previous rate (44100 by
            // default) is kept.
            if (audioSampleRate != AUDIO_SAMPLE_RATE_44100
                    && audioSampleRate != AUDIO_SAMPLE_RATE_22050) {
                Log.e("Recorder-LiveConfig",
                        "audioSampleRate is not set, should be LiveConfig.AUDIO_SAMPLE_RATE_44100 "
                                + "or LiveConfig.AUDIO_SAMPLE_RATE_22050 or LiveConfig.AUDIO_SAMPLE_RATE_11025");
            } else {
                this.audioSampleRate = audioSampleRate;
            }
            return this;
        }

        /**
         * cameraId 默认:CAMERA_FACING_FRONT
         */
        public final Builder setCameraId(int cameraId) {
            // Any value other than 0 or 1 is logged and ignored, leaving the previous camera
            // (front by default).
            if (cameraId != CAMERA_FACING_BACK && cameraId != CAMERA_FACING_FRONT) {
                Log.e("Recorder-LiveConfig",
                        "CameraId is not set, should be LiveConfig.CAMERA_FACING_BACK or LiveConfig.CAMERA_FACING_FRONT");
            } else {
                this.cameraId = cameraId;
            }
            return this;
        }

        /**
         * cameraOrientation 竖屏 | 横屏 ORIENTATION_PORTRAIT | ORIENTATION_LANDSCAPE 默认：
         * ORIENTATION_PORTRAIT
         *
         * @param cameraOrientation 视频朝向
         */
        public final Builder setCameraOrientation(int cameraOrientation) {
            // Any value other than 1 or 2 is logged and ignored, leaving the previous orientation
            // (portrait by default).
            if (cameraOrientation != ORIENTATION_PORTRAIT
                    && cameraOrientation != ORIENTATION_LANDSCAPE) {
                Log.e("Recorder-LiveConfig",
                        "CameraOrientation is not set, should be LiveConfig.ORIENTATION_PORTRAIT or LiveConfig.ORIENTATION_LANDSCAPE");
            } else {
                this.cameraOrientation = cameraOrientation;
            }
            return this;
        }

        /**
         * energySaving 设置是否打开节能模式; 默认:false
         */
        public final Builder setEnergySaving(boolean energySaving) {
            this.energySaving = energySaving;
            return this;
        }

        /**
         * GOP 关键帧间隔 s; 默认：2s
         */
        public final Builder setGopLengthInSeconds(int gopLengthInSeconds) {
            // Only negative values are rejected, so 0 is accepted and stored.
            if (gopLengthInSeconds < 0) {
                Log.e("Recorder-LiveConfig",
                        "gopLengthInSeconds is not set, should be larger than 0");
            } else {
                this.gopLengthInSeconds = gopLengthInSeconds;
            }
            return this;
        }

        /**
         * initVideoBitrate 初始视频码率 bit/s; 默认:1024*1000bit/s
         */
        public final Builder setInitVideoBitrate(int initVideoBitrate) {
            // The boundary is exclusive: 99999 is logged and ignored, while 100000 is stored.
            if (initVideoBitrate < 100000) {
                Log.e("Recorder-LiveConfig",
                        "initVideoBitrate is not set, should be larger than 100000");
            } else {
                this.initVideoBitrate = initVideoBitrate;
            }
            return this;
        }

        /**
         * videoEnabled 打开视频编码 true | false 默认:true
         */
        public final Builder setVideoEnabled(boolean videoEnabled) {
            this.videoEnabled = videoEnabled;
            return this;
        }

        /**
         * videoFPS 视频帧率 [0, 30]
         */
        public final Builder setVideoFPS(int videoFPS) {
            // Accepts 0 through 30 inclusive; for example, 31 or -1 is logged and the previous
            // rate (25 by default) stays.
            if (videoFPS < 0 || videoFPS > 30) {
                Log.e("Recorder-LiveConfig",
                        "videoFPS is not set, should be in [1, 30]");
            } else {
                this.videoFPS = videoFPS;
            }
            return this;
        }

        /**
         * videoHeight 视频高; 默认:1080
         */
        public final Builder setVideoHeight(int videoHeight) {
            // Accepts 0 through 4096 inclusive; for example, 4097 is logged and the previous
            // height (1080 by default) stays.
            if (videoHeight < 0 || videoHeight > 4096) {
                Log.e("Recorder-LiveConfig",
                        "videoHeight is not set, should be in [1, 4096]");
            } else {
                this.videoHeight = videoHeight;
            }
            return this;
        }

        /**
         * videoWidth 视频宽; 默认:720
         */
        public final Builder setVideoWidth(int videoWidth) {
            // Accepts 0 through 4096 inclusive; for example, -1 is logged and the previous width
            // (720 by default) stays.
            if (videoWidth < 0 || videoWidth > 4096) {
                Log.e("Recorder-LiveConfig",
                        "videoWidth is not set, should be in [1, 4096]");
            } else {
                this.videoWidth = videoWidth;
            }
            return this;
        }
    }
}
