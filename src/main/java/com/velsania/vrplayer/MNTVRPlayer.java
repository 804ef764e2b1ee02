/*
 * Plays a video from a URL into an OpenGL external texture and redraws it every display frame,
 * with the camera orbiting the scene under touch drags and gyroscope readings. The view hands work
 * to a HandlerThread subclass through Handler messages, so GL state, camera angles and player
 * teardown all live on that one thread. initRenderThread must come first; the video is prepared
 * only when its surface message is handled, and only if playWhenReady was already called, using
 * the URL from setVideoUrl. Choreographer callbacks drive a vsync loop that draws only when a new
 * video frame arrived or the camera moved. releaseResources queues a teardown that frees the
 * player and GL objects and then quits the thread.
 */
package com.velsania.vrplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.velsania.vrplayer.gles.GLCommon;
import com.velsania.vrplayer.gles.GLRender;
import com.velsania.vrplayer.gles.GLRenderTarget;

import java.io.IOException;

public class MNTVRPlayer extends TextureView {

    private static final String TAG = MNTVRPlayer.class.getSimpleName();

    private static final String RENDER_THREAD_NAME = ">>> sample-panorama-render-thread <<<";

    /**
     * Created on the render thread in _prepareVideo and stopped and released there in
     * onSurfaceDestroyed; null before preparation and after teardown or a failed setDataSource.
     */
    private MediaPlayer _mp;

    private RenderThread _rt;

    /**
     * Read only when the render thread handles its first surface message, so a URL set after that
     * point does not start playback.
     */
    private String _videoUrl;

    private boolean _readyToPlay;

    private GestureDetector _gestureDetector;

    /**
     * Stays null until setVRPlayerListener; every call on it is wrapped in a try/catch, so a
     * missing or throwing listener only prints a stack trace.
     */
    private MNTVRPlayerListener VRPlayerListener;

    private SensorManager _sensorMan;//系统传感器管理器

    /**
     * Copied into each MySurfaceHolder when a surface message is built; the render thread reads
     * its own copy, not this field.
     */
    public boolean isSBS = false;

    //设置播放器回调
    public void setVRPlayerListener(MNTVRPlayerListener VRPlayerListener) {
        this.VRPlayerListener = VRPlayerListener;
    }

    //定义一个回调器
    public interface MNTVRPlayerListener{
        public void MNTVRPlayerPrepared(MediaPlayer mediaPlayer);

        public void MNTVRPlayerCompleted();

        public void MNTVRPlayerAreaTouched();
    }

    private GestureDetector.SimpleOnGestureListener _dragListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true claims the gesture, so later move events keep reaching the detector
            // and onScroll fires.
            boolean consumed = true;
            try {
                VRPlayerListener.MNTVRPlayerAreaTouched();
            }catch (Exception exp){
                exp.printStackTrace();
            }
            return consumed;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX and distanceY are the previous position minus the current one, passed on
            // unscaled; the render thread applies DRAG_FRICTION.
            boolean consumed = true;
            if (_rt == null) consumed = false;
            else {
                Message msg = Message.obtain();
                msg.what = RenderThread.MSG_ON_SCROLL;
                msg.obj = new ScrollDeltaHolder(distanceX, distanceY);
                _rt._handler.sendMessage(msg);
            }
            return consumed;
        }
    };

    private SensorEventListener _sensorEventListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Each reading becomes one message, so at SENSOR_DELAY_FASTEST the render queue gets a
            // message per sample; the Z value is carried but onShake does not use it.
            if (_rt != null) {
                Message msg = Message.obtain();
                msg.what = RenderThread.MSG_ON_SHAKE;
                msg.obj = new ShakeDeltaHolder(
                        event.values[SensorManager.DATA_X],
                        event.values[SensorManager.DATA_Y],
                        event.values[SensorManager.DATA_Z]);
                _rt._handler.sendMessage(msg);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public MNTVRPlayer(Context context) {
        this(context, null);
    }

    public MNTVRPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MNTVRPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every touch on the view is fed to this detector, which calls _dragListener for down and
        // scroll events.
        _gestureDetector = new GestureDetector(getContext(), _dragListener);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return _gestureDetector.onTouchEvent(event);
            }
        });
    }

    /**
     * RenderThread.start waits on getLooper until the looper exists and only then builds _handler,
     * so the handler is set before the sendMessage below.
     */
    public void initRenderThread(SurfaceTexture st, int width, int height) {
        _rt = new RenderThread(RENDER_THREAD_NAME);
        _rt.start();

        Message msg = Message.obtain();
        msg.what = RenderThread.MSG_SURFACE_AVAILABLE;
        msg.obj = new MySurfaceHolder(st, width, height, isSBS);
        _rt._handler.sendMessage(msg);
    }

    /**
     * Does nothing before initRenderThread; it only recomputes viewport and matrices and keeps the
     * existing GL surface and renderer.
     */
    public void refreshRenderThread(SurfaceTexture st, int width, int height) {
        if (_rt != null) {
            Message msg = Message.obtain();
            msg.what = RenderThread.MSG_SURFACE_REFRESH;
            msg.obj = new MySurfaceHolder(st, width, height, isSBS);
            _rt._handler.sendMessage(msg);
        }
    }

    /**
     * Both the render thread's copy and the public isSBS field, which later surface messages
     * read, are changed.
     */
    public void setIsSBS(boolean isSBS) {
        this.isSBS = isSBS;
        if (_rt != null) {
            Message msg = Message.obtain();
            msg.what = RenderThread.MSG_IS_SBS;
            // Message has int slots only, so the flag travels as 1 or 0.
            msg.arg1 = (isSBS ? 1 : 0);
            _rt._handler.sendMessage(msg);
        }
    }

    public void setVideoUrl(String videoUrl) {
        _videoUrl = videoUrl;
    }

    public void playWhenReady() {
        _readyToPlay = true;
    }

    /**
     * Runs on the render thread from onSurfaceAvailable, because getVideoDecodeSurface creates a
     * GL texture and needs the context built there. Throws if the thread is missing or the URL is
     * empty; an IOException from setDataSource releases the player and leaves _mp null.
     */
    private void _prepareVideo(String videoUrl) {
        if (_rt == null) {
            throw new IllegalStateException(">>> 渲染线程未能正常初始化");
        }
        if (TextUtils.isEmpty(videoUrl)) {
            throw new RuntimeException(">>> 视频源参数不可为空");
        }
        try {
            _mp = new MediaPlayer();
            _mp.setSurface(_rt.getVideoDecodeSurface());
            _mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            _mp.setDataSource(getContext(), Uri.parse(videoUrl), null);
            _mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The player was created on the render thread, whose looper receives its
                    // callbacks, so playback starts there and then the listener is told.
                    play();
                    try {
                        VRPlayerListener.MNTVRPlayerPrepared(mp);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            _mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    try {
                        VRPlayerListener.MNTVRPlayerCompleted();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            _mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {

                }
            });
            // Returns at once; preparation finishes later and triggers onPrepared.
            _mp.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            _mp.release();
            _mp = null;
        }
    }

    public void play() {
        // Needs _mp to exist, which holds when called from onPrepared.
        if (!_mp.isPlaying()) {
            _mp.start();
        }
    }

    public void addGyroscope() {
        if (_sensorMan == null) {
            // The service is looked up once and reused by later add and remove calls.
            _sensorMan = (SensorManager) ((SensorManager)
                    getContext().getSystemService(Context.SENSOR_SERVICE));
        }
        _sensorMan.registerListener(_sensorEventListener,
                _sensorMan.getDefaultSensor(Sensor.TYPE_GYROSCOPE), SensorManager.SENSOR_DELAY_FASTEST);
    }

    public void removeGyroscope() {
        if (_sensorMan != null) {
            _sensorMan.unregisterListener(_sensorEventListener);
        }
    }

    /**
     * The view's resources are released asynchronously on the render thread. The HandlerThread
     * quits once they have been released.
     */
    public void releaseResources() {
        // The teardown is queued behind messages already pending, while the sensor listener is
        // removed at once on the calling thread.
        if (_rt != null) {
            _rt._handler.sendEmptyMessage(RenderThread.MSG_SURFACE_DESTROYED);
        }

        if (_sensorMan != null) {
            _sensorMan.unregisterListener(_sensorEventListener);
        }
    }

    /**
     * Owns every GL object and the camera state; every handler method runs on this thread, so
     * those fields need no locking.
     */
    private class RenderThread extends HandlerThread {

        public RenderThread(String name) {
            super(name);
        }

        private Handler _handler;

        /**
         * Choreographer callbacks fire once per post, so onVSync posts this again each frame to
         * keep the loop going.
         */
        private Choreographer.FrameCallback _frameCallback = new ChoreographerCallback();

        /**
         * -1 marks that no external texture exists yet, or that it was deleted.
         */
        private int _videoDecodeTextureId = -1;

        private SurfaceTexture _videoSurfaceTexture;

        private float[] _videoTextureMatrix = new float[16];

        /**
         * Set by the frame-available message and cleared after the frame is drawn.
         */
        private boolean _frameAvailable;

        private float[] _modelMatrix = new float[16];
        private float[] _viewMatrix = new float[16];
        private float[] _projectionMatrix = new float[16];
        private float[] _camera = new float[3];

        /**
         * Camera angles in degrees: _lon is unbounded, _lat is clamped to -85..85 in updateCamera.
         */
        private float _lon;
        private float _lat;

        /**
         * Lets a drag or gyro change redraw even when no new video frame arrived.
         */
        private boolean _pendingCameraUpdate;

        private GLRenderTarget _glRenderTarget = new GLRenderTarget();

        private GLRender _renderer;

        private boolean _isSBS = false;

        private static final float Z_NEAR = 1.0f;
        private static final float Z_FAR = 1000.0f;
        private static final float FOVY = 60.0f;
        /**
         * Turns pixel or sensor deltas into degrees: a 50-pixel scroll moves the camera 5 degrees,
         * and gyro readings use twice this factor.
         */
        private static final float DRAG_FRICTION = 0.1f;
        private static final float INITIAL_PITCH_DEGREES = 90.0f;

        private static final int MSG_SURFACE_AVAILABLE = 0x01;
        private static final int MSG_VSYNC = 0x02;
        private static final int MSG_FRAME_AVAILABLE = 0x03;
        private static final int MSG_SURFACE_DESTROYED = 0x04;
        private static final int MSG_ON_SCROLL = 0x05;
        private static final int MSG_ON_SHAKE = 0x06;
        private static final int MSG_SURFACE_REFRESH = 0x07;
        private static final int MSG_IS_SBS = 0x08;

        @Override
        public synchronized void start() {
            super.start();
            _handler = new Handler(this.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_SURFACE_AVAILABLE:
                            MySurfaceHolder surfaceHolder = (MySurfaceHolder) msg.obj;
                            // The flag is stored before onSurfaceAvailable so the viewport branch
                            // and GLRender see the current mode.
                            _isSBS = surfaceHolder.isSBS;
                            onSurfaceAvailable((SurfaceTexture) surfaceHolder.surface,
                                    surfaceHolder.width, surfaceHolder.height);
                            break;
                        case MSG_VSYNC:
                            onVSync();
                            break;
                        case MSG_FRAME_AVAILABLE:
                            onFrameAvailable();
                            break;
                        case MSG_SURFACE_DESTROYED:
                            onSurfaceDestroyed();
                            break;
                        case MSG_ON_SCROLL:
                            onScroll((ScrollDeltaHolder) msg.obj);
                            break;
                        case MSG_ON_SHAKE:
                            onShake((ShakeDeltaHolder) msg.obj);
                            break;
                        case MSG_SURFACE_REFRESH:
                            MySurfaceHolder holder = (MySurfaceHolder) msg.obj;
                            _isSBS = holder.isSBS;
                            onSurfaceRefresh((SurfaceTexture) holder.surface,
                                    holder.width, holder.height);
                            break;
                        case MSG_IS_SBS:
                            _isSBS = msg.arg1 != 0;
                            break;
                    }
                }
            };
        }

        /**
         * Creates an external texture and a SurfaceTexture over it; the returned Surface is what
         * the player decodes into, and each decoded frame posts MSG_FRAME_AVAILABLE.
         */
        private Surface getVideoDecodeSurface() {
            if (! _glRenderTarget.hasValidContext()) {
                throw new IllegalStateException(">>> 没有有效的GLContext导致无法获取视频解码器");
            }
            _videoDecodeTextureId = GLCommon.GenExternalTexture();
            _videoSurfaceTexture = new SurfaceTexture(_videoDecodeTextureId);
            _videoSurfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                @Override
                public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                    _handler.sendEmptyMessage(MSG_FRAME_AVAILABLE);
                }
            });
            return new Surface(_videoSurfaceTexture);
        }

        private void onSurfaceAvailable(SurfaceTexture st, int width, int height) {
            // Makes the render surface and GL context that later GL calls and hasValidContext
            // depend on, then starts the vsync loop.
            _glRenderTarget.createRenderSurface(st);
            Choreographer.getInstance().postFrameCallback(_frameCallback);
            // For example 1920 by 1080 gives an aspect of about 1.78 for the projection.
            float aspect = (float) width / height;
            // In SBS mode the viewport and projection are left alone here; GLRender gets the flag
            // and the size.
            if (!_isSBS) {
                GLES20.glViewport(0, 0, width, height);
                GLCommon.CheckErr("glViewport");
                Matrix.perspectiveM(_projectionMatrix, 0, FOVY, aspect, Z_NEAR, Z_FAR);
            }
            Matrix.setIdentityM(_viewMatrix, 0);
            // rotateM post-multiplies, so the model matrix is Rz(180) times Ry(-90): vertices turn
            // -90 degrees about Y, then 180 about Z.
            Matrix.setRotateM(_modelMatrix, 0, 180, 0f, 0f, 1f);
            Matrix.rotateM(_modelMatrix, 0, -90, 0f, 1f, 0f);
            GLES20.glClearColor(1f, 0f, 0f, 1f);
            _renderer = new GLRender(getContext(), width, height, _isSBS);
            // Video preparation waits for this point because it needs the GL context created
            // above.
            if (_readyToPlay) {
                _prepareVideo(_videoUrl);
            }
        }

        /**
         * Same view setup as onSurfaceAvailable, but without a new render surface, frame callback
         * or GLRender, so the renderer keeps the size it was built with.
         */
        private void onSurfaceRefresh(SurfaceTexture st, int width, int height) {
            float aspect = (float) width / height;
            if (!_isSBS) {
                GLES20.glViewport(0, 0, width, height);
                GLCommon.CheckErr("glViewport");
                Matrix.perspectiveM(_projectionMatrix, 0, FOVY, aspect, Z_NEAR, Z_FAR);
            }
            Matrix.setIdentityM(_viewMatrix, 0);
            Matrix.setRotateM(_modelMatrix, 0, 180, 0f, 0f, 1f);
            Matrix.rotateM(_modelMatrix, 0, -90, 0f, 1f, 0f);
            GLES20.glClearColor(1f, 0f, 0f, 1f);
        }

        private void onVSync() {
            // Returning before re-posting stops the vsync loop once the render target is gone.
            if (! _glRenderTarget.hasValidContext()) return;

            Choreographer.getInstance().postFrameCallback(_frameCallback);

            // Nothing is drawn until the player has a decode surface, and after that only when a
            // frame or camera change is pending.
            if (_videoSurfaceTexture != null && (_frameAvailable || _pendingCameraUpdate)) {
                _glRenderTarget.makeCurrent();
                // updateTexImage latches the newest decoded frame into the texture and needs the
                // context current, hence makeCurrent first.
                _videoSurfaceTexture.updateTexImage();
                _videoSurfaceTexture.getTransformMatrix(_videoTextureMatrix);

                updateCamera();
                if (! _isSBS) {
                    _renderer.onDrawFrame(_videoDecodeTextureId, _videoTextureMatrix, _modelMatrix, _viewMatrix, _projectionMatrix);
                } else {
                    _renderer.onDrawFrameSBS(_videoDecodeTextureId, _videoTextureMatrix, _modelMatrix, _viewMatrix, _projectionMatrix);
                }

                _glRenderTarget.swapBuffers();

                if (_frameAvailable) {
                    _frameAvailable = false;
                }

                if (_pendingCameraUpdate) {
                    _pendingCameraUpdate = false;
                }
            }
        }

        private void updateCamera() {
            // Stopping 5 degrees short of the poles keeps the eye direction from lining up with
            // the up vector (0,1,0), where setLookAtM has no defined orientation.
            _lat = Math.max(-85, Math.min(85, _lat));
            float phi = (float) Math.toRadians(90 - _lat);
            float theta = (float) Math.toRadians(_lon);

            // Spherical coordinates at radius 100: lat 0 and lon 0 give phi 90 degrees and an eye
            // at (100, 0, 0); lat 85 gives an eye height of about 99.6.
            _camera[0] = (float) (100 * Math.sin(phi) * Math.cos(theta));
            _camera[1] = (float) (100 * Math.cos(phi));
            _camera[2] = (float) (100 * Math.sin(phi) * Math.sin(theta));

            Matrix.setLookAtM(_viewMatrix, 0,
                    _camera[0], _camera[1], _camera[2], 0f, 0f, 0f, 0f, 1f, 0f);
        }

        private void onFrameAvailable() {
            _frameAvailable = true;
        }

        /**
         * The player is stopped and released before the texture and SurfaceTexture it decodes into
         * are freed; quit ends the looper, so messages posted afterwards are not handled.
         */
        private void onSurfaceDestroyed() {
            // destroy media player
            if (_mp != null) {
                _mp.stop();
                _mp.release();
                _mp = null;
            }

            // destroy rendering objects
            if (_videoDecodeTextureId != -1) {
                int[] textures = {_videoDecodeTextureId};
                GLES20.glDeleteTextures(1, textures, 0);
                _videoDecodeTextureId = -1;
            }
            if (_videoSurfaceTexture != null) {
                _videoSurfaceTexture.release();
                _videoSurfaceTexture = null;
                _frameAvailable = false;
            }
            _pendingCameraUpdate = false;
            _glRenderTarget.release();

            // destroy renderer
            _renderer.release();
            quit();
        }

        private void onScroll(ScrollDeltaHolder deltaHolder) {
            // A rightward drag gives negative distanceX and lowers _lon; a distanceY of 30 lowers
            // _lat by 3 degrees.
            _lon += deltaHolder.deltaX * DRAG_FRICTION;
            _lat += -deltaHolder.deltaY * DRAG_FRICTION;
            _pendingCameraUpdate = true;
        }

        private void onShake(ShakeDeltaHolder shakeHolder) {
            // Each reading is scaled by 0.2: an X rate of 1.0 lowers _lon by 0.2 degrees per
            // sample, and the Y rate moves _lat the same way.
            _lon += -shakeHolder.deltaX * DRAG_FRICTION * 2;
            _lat += -shakeHolder.deltaY * DRAG_FRICTION * 2;
            _pendingCameraUpdate = true;
        }

        private class ChoreographerCallback implements Choreographer.FrameCallback {

            /**
             * Routes vsync through the handler so drawing happens in order with the other render
             * messages.
             */
            @Override
            public void doFrame(long frameTimeNanos) {
                _handler.sendEmptyMessage(MSG_VSYNC);
            }
        }
    }

    private class MySurfaceHolder {
        /**
         * Typed as Object and cast back to SurfaceTexture when the render thread reads it.
         */
        Object surface;
        int width;
        int height;
        boolean isSBS;

        MySurfaceHolder(Object surface, int width, int height, boolean isSBS) {
            this.surface = surface;
            this.width = width;
            this.height = height;
            this.isSBS = isSBS;
        }
    }

    private class ScrollDeltaHolder {
        float deltaX;
        float deltaY;

        ScrollDeltaHolder(float deltaX, float deltaY) {
            this.deltaX = deltaX;
            this.deltaY = deltaY;
        }
    }

    private class ShakeDeltaHolder {
        float deltaX;
        float deltaY;
        float deltaZ;

        ShakeDeltaHolder(float deltaX, float deltaY, float deltaZ) {
            this.deltaX = deltaX;
            this.deltaY = deltaY;
            this.deltaZ = deltaZ;
        }
    }
}
