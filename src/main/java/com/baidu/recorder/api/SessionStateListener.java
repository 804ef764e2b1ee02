package com.baidu.recorder.api;

/**
 * Callbacks of a live session. errno 0 means success; onSessionError gets the session's negative
 * codes (-1 prepare, -2 open stream, -3 close stream, -4 microphone, -5 camera) or a negative
 * errno from the streamer.
 */
public interface SessionStateListener {
    void onSessionPrepared(int errno);

    void onSessionStarted(int errno);

    void onSessionStopped(int errno);

    void onSessionError(int error);
}
