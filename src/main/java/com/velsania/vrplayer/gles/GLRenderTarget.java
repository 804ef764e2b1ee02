package com.velsania.vrplayer.gles;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

/**
 * The EGL display, GLES 2 context and window surface the player draws into; all calls belong on
 * the render thread.
 */
public class GLRenderTarget {

    private EGLDisplay _eglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext _eglContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface _eglSurface = EGL14.EGL_NO_SURFACE;

    /**
     * Creates the context and a window surface on the given texture, and makes them current.
     */
    public void createRenderSurface(SurfaceTexture surfaceTexture) {
        _eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        if (!EGL14.eglInitialize(_eglDisplay, version, 0, version, 1)) {
            throw new RuntimeException("<<< eglInitialize failed");
        }
        int[] configAttribs = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        if (!EGL14.eglChooseConfig(_eglDisplay, configAttribs, 0, configs, 0, 1, numConfigs, 0)
                || numConfigs[0] < 1) {
            throw new RuntimeException("<<< eglChooseConfig found no RGBA8888 GLES2 config");
        }
        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        _eglContext = EGL14.eglCreateContext(_eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
        int[] surfaceAttribs = {EGL14.EGL_NONE};
        _eglSurface = EGL14.eglCreateWindowSurface(_eglDisplay, configs[0], surfaceTexture, surfaceAttribs, 0);
        makeCurrent();
    }

    /**
     * EGL_NO_CONTEXT stands for no context; the null check covers an EGL that has not set it.
     */
    public boolean hasValidContext() {
        return _eglContext != null && !_eglContext.equals(EGL14.EGL_NO_CONTEXT);
    }

    public void makeCurrent() {
        if (!EGL14.eglMakeCurrent(_eglDisplay, _eglSurface, _eglSurface, _eglContext)) {
            throw new RuntimeException("<<< eglMakeCurrent failed");
        }
    }

    public boolean swapBuffers() {
        return EGL14.eglSwapBuffers(_eglDisplay, _eglSurface);
    }

    /**
     * Destroys the surface and context and lets go of the display; hasValidContext is false
     * afterwards.
     */
    public void release() {
        if (hasValidContext()) {
            EGL14.eglMakeCurrent(_eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(_eglDisplay, _eglSurface);
            EGL14.eglDestroyContext(_eglDisplay, _eglContext);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(_eglDisplay);
        }
        _eglDisplay = EGL14.EGL_NO_DISPLAY;
        _eglContext = EGL14.EGL_NO_CONTEXT;
        _eglSurface = EGL14.EGL_NO_SURFACE;
    }
}
