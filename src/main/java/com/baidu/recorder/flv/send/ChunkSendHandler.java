/*
 * Runs on the given Looper's thread and sends queued FLV chunks through the muxer's RTMP socket,
 * one chunk per message with what 256. A successful send records the chunk timestamp and adds to a
 * two-second byte window that yields the send rate. A failed send reports its return code to the
 * muxer at most once every five seconds. All of this state lives in fields of the shared FlvMuxer.
 */
package com.baidu.recorder.flv.send;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

// 在工作线程上通过RTMP发送FLV数据块，并统计发送速率
class ChunkSendHandler extends Handler {

    ChunkSendHandler(FlvMuxer muxer, Looper looper) {
        super(looper);
        this.muxer = muxer;
    }

    final FlvMuxer muxer;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 256:
                // When the socket is missing or not ready, the chunk is dropped and not requeued.
                if (muxer.rtmpSocket == null || !muxer.rtmpSocket.isReady()) {
                    Log.e("FlvMuxer", "The RtmpSockte is not ready...");
                    break;
                }
                FlvMuxer.Chunk chunk = (FlvMuxer.Chunk) msg.obj;
                int ret = muxer.rtmpSocket.sendChunk(chunk.data.buffer.array(), chunk.data.length, chunk.timestamp,
                        chunk.offset);
                if (ret > 0) {
                    muxer.lastTimestamp = chunk.timestamp;
                    // 更新带宽计算相关数据，每2秒更新一次
                    muxer.bytesInWindow += chunk.data.length;
                    long now = System.currentTimeMillis();
                    if (now - muxer.rateWindowStart >= 2000) {
                        // Divides by the nominal 2000 ms, giving bytes per millisecond; for
                        // example, 500000 bytes yields 250.0.
                        muxer.sendRate = muxer.bytesInWindow / (2000.0);
                        muxer.rateWindowStart = now;
                        muxer.bytesInWindow = 0;
                    }
                } else {
                    Log.e("FlvMuxer", "Sending rtmp chunk failed...");
                    long now = System.currentTimeMillis();
                    if (now - muxer.lastErrorTime >= 5000) {
                        // 发送失败，回调通知（最多每5秒一次）
                        muxer.notifyErrorMessage(ret);
                        muxer.lastErrorTime = now;
                    }
                }
                break;
            default:
                Log.w("FlvMuxer", String.format("worker: drop unkown message, what=%d", msg.what));
                break;
        }
    }

}
