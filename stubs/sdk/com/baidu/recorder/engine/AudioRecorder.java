// Stand-in for the microphone capture: no AudioRecord is opened, so no samples reach the
// recorder; the session still runs, and the listener hears that the microphone could not open.
package com.baidu.recorder.engine;

import com.baidu.recorder.config.AudioConfig;

/**
 * Capture would start when a recorder is attached with audio enabled: at that point -4 (microphone
 * could not be opened) is reported.
 */
public class AudioRecorder extends ListenerHolder {
    private Recorder recorder = null;
    private boolean enabled = true;

    public AudioRecorder(AudioConfig audioConfig) {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setRecorder(Recorder recorder) {
        this.recorder = recorder;
        if (recorder != null && enabled && listener != null) {
            listener.onSessionError(-4);
        }
    }

    public void stop() {
        recorder = null;
    }

    public void release() {
        recorder = null;
    }
}
