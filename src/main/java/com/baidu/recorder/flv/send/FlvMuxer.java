package com.baidu.recorder.flv.send;

import android.os.HandlerThread;
import android.os.Message;

import com.baidu.recorder.engine.ListenerHolder;

import java.nio.ByteBuffer;

/**
 * Packs encoded H.264 and AAC data into FLV tags and hands each tag, as one chunk, to a worker
 * thread that sends it through the RTMP socket (ChunkSendHandler). The stream starts with the
 * 13-byte FLV header; each tag is its 11-byte header, the body and the 4-byte size of the tag.
 * A failed send reaches the listener as onSessionError with the socket's code.
 */
public class FlvMuxer extends ListenerHolder {

    /**
     * Where the chunks go: sendChunk gets the chunk's bytes, its timestamp in ms and its position
     * in the FLV stream, and returns a positive value once sent, or a negative error code.
     */
    public interface RtmpSocket {
        boolean isReady();

        int sendChunk(byte[] data, int length, long timestamp, int offset);
    }

    static final int MSG_SEND_CHUNK = 256;

    private static final int TAG_AUDIO = 8;
    private static final int TAG_VIDEO = 9;
    private static final int TAG_HEADER_SIZE = 11;

    static class FlvBytes {
        final ByteBuffer buffer;
        final int length;

        FlvBytes(ByteBuffer buffer) {
            this.buffer = buffer;
            this.length = buffer.capacity();
        }
    }

    static class Chunk {
        final FlvBytes data;
        final long timestamp;
        final int offset;

        Chunk(FlvBytes data, long timestamp, int offset) {
            this.data = data;
            this.timestamp = timestamp;
            this.offset = offset;
        }
    }

    volatile RtmpSocket rtmpSocket;
    // Written by the worker thread only.
    long lastTimestamp = 0;
    long bytesInWindow = 0;
    long rateWindowStart = System.currentTimeMillis();
    double sendRate = 0;
    long lastErrorTime = 0;

    private HandlerThread worker = null;
    private ChunkSendHandler handler = null;
    private int streamOffset = 0;

    public FlvMuxer(RtmpSocket rtmpSocket) {
        this.rtmpSocket = rtmpSocket;
    }

    /**
     * Starts the worker and queues the FLV header, flagged for audio and video.
     */
    public synchronized void start() {
        if (worker != null) {
            return;
        }
        worker = new HandlerThread("FlvMuxer");
        worker.start();
        handler = new ChunkSendHandler(this, worker.getLooper());
        streamOffset = 0;
        ByteBuffer header = ByteBuffer.allocate(13);
        header.put((byte) 'F').put((byte) 'L').put((byte) 'V').put((byte) 1).put((byte) 0x05);
        header.putInt(9).putInt(0);
        queue(new FlvBytes(header), 0);
    }

    /**
     * Stops the worker; chunks still queued are dropped.
     */
    public synchronized void stop() {
        if (worker == null) {
            return;
        }
        handler.removeMessages(MSG_SEND_CHUNK);
        worker.quit();
        worker = null;
        handler = null;
    }

    /**
     * Queues one video tag. data holds length-prefixed NAL units, or the
     * AVCDecoderConfigurationRecord when sequenceHeader is true.
     */
    public synchronized void writeVideo(byte[] data, int length, long timestamp, boolean keyFrame,
            boolean sequenceHeader) {
        // frame type (1 key, 2 inter) and codec 7 (AVC), packet type (0 config, 1 NAL units),
        // composition time 0
        byte[] head = {(byte) ((keyFrame ? 0x10 : 0x20) | 7), (byte) (sequenceHeader ? 0 : 1), 0, 0, 0};
        writeTag(TAG_VIDEO, head, data, length, timestamp);
    }

    /**
     * Queues one audio tag. data holds one raw AAC frame, or the AudioSpecificConfig when
     * sequenceHeader is true.
     */
    public synchronized void writeAudio(byte[] data, int length, long timestamp, boolean sequenceHeader) {
        // AAC (10), and as FLV wants for AAC: 44 kHz, 16 bit, stereo; packet type 0 config, 1 raw
        byte[] head = {(byte) 0xAF, (byte) (sequenceHeader ? 0 : 1)};
        writeTag(TAG_AUDIO, head, data, length, timestamp);
    }

    private void writeTag(int type, byte[] head, byte[] data, int length, long timestamp) {
        int bodySize = head.length + length;
        ByteBuffer tag = ByteBuffer.allocate(TAG_HEADER_SIZE + bodySize + 4);
        tag.put((byte) type);
        putInt24(tag, bodySize);
        // lower 24 bits of the time, then its upper 8 bits
        putInt24(tag, (int) (timestamp & 0xFFFFFF));
        tag.put((byte) ((timestamp >> 24) & 0xFF));
        putInt24(tag, 0);
        tag.put(head).put(data, 0, length);
        tag.putInt(TAG_HEADER_SIZE + bodySize);
        queue(new FlvBytes(tag), timestamp);
    }

    private static void putInt24(ByteBuffer buffer, int value) {
        buffer.put((byte) (value >> 16)).put((byte) (value >> 8)).put((byte) value);
    }

    /**
     * Data written while the muxer is stopped is dropped and takes no place in the stream.
     */
    private void queue(FlvBytes bytes, long timestamp) {
        if (handler == null) {
            return;
        }
        handler.sendMessage(Message.obtain(handler, MSG_SEND_CHUNK, new Chunk(bytes, timestamp, streamOffset)));
        streamOffset += bytes.length;
    }

    /**
     * Called by the worker when a chunk could not be sent.
     */
    void notifyErrorMessage(int error) {
        if (listener != null) {
            listener.onSessionError(error);
        }
    }
}
