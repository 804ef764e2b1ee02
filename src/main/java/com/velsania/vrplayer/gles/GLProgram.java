/*
 * Compiles a fixed vertex and fragment shader pair into one GL program when constructed, and looks
 * up attribute and uniform locations by name. The vertex shader transforms positions by uMVPMatrix
 * and texture coordinates by uTextureMatrix. The fragment shader samples an external OES texture.
 * Construction issues GL calls, so it must run on a thread with a current GL context, and
 * release() belongs on that same context.
 */
package com.velsania.vrplayer.gles;

import android.opengl.GLES20;

public class GLProgram {

    public static final String TAG = GLProgram.class.getSimpleName();

    private static final String _vshader_src =
            "uniform mat4 uMVPMatrix;\n"
            + "uniform mat4 uTextureMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec4 aTextureCoord;\n"
            + "varying vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "gl_Position = uMVPMatrix * aPosition * vec4(1, -1, 1, 1);\n"
            + "vTextureCoord = (uTextureMatrix * aTextureCoord).xy;\n"
            + "}";

    private static final String _fshader_src =
            "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform samplerExternalOES sTexture;\n"
            + "void main() {\n"
            + "vec4 color = texture2D(sTexture, vTextureCoord);\n"
            + "gl_FragColor = color;\n"
            + "}";

    /**
     * Program handle from _buildProgram: 0 when creation or linking failed, and -1 after
     * release().
     */
    private int _shaderHandle = 0;

    public int getShaderHandle() {
        return _shaderHandle;
    }

    public GLProgram() {
        _shaderHandle = _buildProgram();
    }

    public void release() {
        GLES20.glDeleteProgram(_shaderHandle);
        _shaderHandle = -1;
    }

    /**
     * When the name is not an active attribute, _checkLoc throws instead of letting -1 through. A
     * shader variable that the GLSL compiler dropped as unused also fails here.
     */
    public int getAttribute(String name) {
        int loc = GLES20.glGetAttribLocation(_shaderHandle, name);
        _checkLoc(loc, name);
        return loc;
    }

    public int getUniform(String name) {
        int loc = GLES20.glGetUniformLocation(_shaderHandle, name);
        _checkLoc(loc, name);
        return loc;
    }

    private static void _checkLoc(int Location, String Name) {
        if (Location < 0) {
            throw new RuntimeException("<<< 未找到指定名称的数据: " + Name);
        }
    }

    /**
     * A shader that fails to compile comes back from _loadShader as 0. On link failure the program
     * is deleted and 0 is returned, which callers then read through getShaderHandle.
     */
    private static int _buildProgram() {
        int vshader, fshader;
        vshader = _loadShader(GLES20.GL_VERTEX_SHADER, _vshader_src);
        fshader = _loadShader(GLES20.GL_FRAGMENT_SHADER, _fshader_src);
        int program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, vshader);
            GLES20.glAttachShader(program, fshader);
            GLES20.glLinkProgram(program);
            int[] ret = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, ret, 0);
            if (ret[0] == 0) {
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        return program;
    }

    private static int _loadShader(int shaderType, String pSource) {
        int shader = GLES20.glCreateShader(shaderType);
        GLES20.glShaderSource(shader, pSource);
        GLES20.glCompileShader(shader);
        int[] ret = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, ret, 0);
        if (ret[0] == 0) {
            GLES20.glDeleteShader(shader);
            shader = 0;
        }
        return shader;
    }

}
