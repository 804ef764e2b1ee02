package com.velsania.vrplayer.gles;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

/**
 * GL helpers for the player; call them on the thread whose GL context is current.
 */
public class GLCommon {

    /**
     * Throws when GL reports an error for the operation just made.
     */
    public static void CheckErr(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException("<<< " + op + ": glError 0x" + Integer.toHexString(error));
        }
    }

    /**
     * Creates the external (OES) texture that a SurfaceTexture fills with decoded video frames,
     * with linear filtering and edges clamped.
     */
    public static int GenExternalTexture() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        CheckErr("glGenTextures");
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        CheckErr("glBindTexture");
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        CheckErr("glTexParameteri");
        return textures[0];
    }
}
