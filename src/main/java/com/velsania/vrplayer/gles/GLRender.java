/*
 * Draws a sphere seen from inside with an external video texture mapped onto it, either across the
 * full viewport or twice side by side for a two-eye view. The constructor builds the GLProgram and
 * the sphere mesh, binds the sphere's interleaved vertex data to the position and
 * texture-coordinate attributes once, and leaves the program in use. Each draw call then only sets
 * the viewport, uploads two matrices, binds the texture and issues indexed draws. The
 * four-argument constructor supplies the width and height that the draw methods read. All calls
 * must happen on the thread that owns the GL context.
 */
package com.velsania.vrplayer.gles;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

public class GLRender {

    private static final float FOVY = 60;
    private static final float INITIAL_PITCH_DEGREES = 90;
    private static final float Z_FAR = 1000;
    private static final float Z_NEAR = 1;
    /**
     * Scratch matrices reused every frame: pvMatrix holds projection times view, and mvpMatrix
     * holds that times model.
     */
    private float[] pvMatrix = new float[16];
    private float[] mvpMatrix = new float[16];

    /**
     * Field initializers run before the constructor body, so the program is already compiled when
     * the locations are looked up below.
     */
    private GLProgram _gl_program = new GLProgram();

    private static final int SPHERE_INDICES_PER_VERTEX = 1;
    private static final float SPHERE_RADIUS = 500;// 球的半径
    public static final int SPHERE_SLICES = 180;
    private GLSphere _gl_sphere;

    private boolean _isSBS;
    private int _width;
    private int _height;

    private int aPositionLocation, uTextureMatrixLocation, aTextureCoordLocation;
    private int uMVPMatrixLocation;

    public GLRender(Context context) {
        aPositionLocation = _gl_program.getAttribute("aPosition");
        uMVPMatrixLocation = _gl_program.getUniform("uMVPMatrix");
        uTextureMatrixLocation = _gl_program.getUniform("uTextureMatrix");
        aTextureCoordLocation = _gl_program.getAttribute("aTextureCoord");

        // With depth testing off, the sphere's triangles are painted in index order with no depth
        // comparison.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        _gl_sphere = new GLSphere(SPHERE_SLICES, SPHERE_RADIUS, SPHERE_INDICES_PER_VERTEX);

        GLES20.glUseProgram(_gl_program.getShaderHandle());

        GLES20.glEnableVertexAttribArray(aPositionLocation);
        GLCommon.CheckErr("glEnableVertexAttribArray");
        GLES20.glVertexAttribPointer(aPositionLocation, 3, GLES20.GL_FLOAT, false,
                _gl_sphere.getVerticesStride(), _gl_sphere.getVertices());
        GLCommon.CheckErr("glVertexAttribPointer");
        GLES20.glEnableVertexAttribArray(aTextureCoordLocation);
        GLCommon.CheckErr("glEnableVertexAttribArray");
        // texture coordinates follow the 3 position floats of each vertex
        GLES20.glVertexAttribPointer(aTextureCoordLocation, 2, GLES20.GL_FLOAT, false,
                _gl_sphere.getVerticesStride(), _gl_sphere.getVertices().duplicate().position(3));
        GLCommon.CheckErr("glVertexAttribPointer");
    }

    public GLRender(Context context, int width, int height, boolean isSBS) {
        this(context);
        _width = width;
        _height = height;
        _isSBS = isSBS;
    }

    public void onDrawFrame(int texture, float[] STMatrix, float[] ModelMatrix, float[] ViewMatrix,
            float[] ProjectionMatrix) {
        GLES20.glViewport(0, 0, _width, _height);

        // With near at 1 and far at 1000, the sphere surface at radius 500 lies inside the clip
        // range. For example, 1920x1080 gives an aspect of about 1.78.
        Matrix.perspectiveM(ProjectionMatrix, 0, FOVY, (float) _width / _height, 1, 1000);
        // Translates the caller's STMatrix in place by 1 along y before it is uploaded, so the
        // array passed in is changed on every call.
        Matrix.translateM(STMatrix, 0, 0, 1, 0);
        Matrix.multiplyMM(pvMatrix, 0, ProjectionMatrix, 0, ViewMatrix, 0);
        Matrix.multiplyMM(mvpMatrix, 0, pvMatrix, 0, ModelMatrix, 0);

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);

        GLES20.glUniformMatrix4fv(uTextureMatrixLocation, 1, false, STMatrix, 0);
        GLES20.glUniformMatrix4fv(uMVPMatrixLocation, 1, false, mvpMatrix, 0);

        // Indices come in several buffers, each drawn separately as GL_UNSIGNED_SHORT. Any single
        // buffer can therefore address vertices 0 to 65535 only.
        for (int i = 0; i < _gl_sphere.getNumIndices().length; i++) {
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, _gl_sphere.getNumIndices()[i],
                    GLES20.GL_UNSIGNED_SHORT, _gl_sphere.getIndices()[i]);
        }
    }

    public void onDrawFrameSBS(int texture, float[] STMatrix, float[] modelMatrix, float[] ViewMatrix,
            float[] ProjectionMatrix) {
        float aspectRatio = (float) _width / _height;
        // The left eye takes the left half. For example, 1920x1080 becomes a 960x1080 viewport
        // with aspect 0.89, half the full-screen ratio.
        GLES20.glViewport(0, 0, _width / 2, _height);

        Matrix.perspectiveM(ProjectionMatrix, 0, FOVY, aspectRatio * 0.5f, 1, 1000);
        Matrix.translateM(STMatrix, 0, 0, 1, 0);
        Matrix.multiplyMM(pvMatrix, 0, ProjectionMatrix, 0, ViewMatrix, 0);
        Matrix.multiplyMM(mvpMatrix, 0, pvMatrix, 0, modelMatrix, 0);

        // The clear happens once, before the left half, so the right-half draws below do not wipe
        // it.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);

        GLES20.glUniformMatrix4fv(uTextureMatrixLocation, 1, false, STMatrix, 0);
        GLES20.glUniformMatrix4fv(uMVPMatrixLocation, 1, false, mvpMatrix, 0);

        for (int i = 0; i < _gl_sphere.getNumIndices().length; i++) {
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, _gl_sphere.getNumIndices()[i],
                    GLES20.GL_UNSIGNED_SHORT, _gl_sphere.getIndices()[i]);
        }

        // The right half repeats the matrix work but uploads no uniforms, so its draws use the
        // STMatrix and MVP values sent for the left half. STMatrix is still translated a second
        // time in place.
        GLES20.glViewport(_width / 2, 0, _width / 2, _height);
        Matrix.perspectiveM(ProjectionMatrix, 0, FOVY, aspectRatio * 0.5f, 1, 1000);
        Matrix.translateM(STMatrix, 0, 0, 1, 0);
        Matrix.multiplyMM(pvMatrix, 0, ProjectionMatrix, 0, ViewMatrix, 0);
        Matrix.multiplyMM(mvpMatrix, 0, pvMatrix, 0, modelMatrix, 0);

        for (int i = 0; i < _gl_sphere.getNumIndices().length; i++) {
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, _gl_sphere.getNumIndices()[i],
                    GLES20.GL_UNSIGNED_SHORT, _gl_sphere.getIndices()[i]);
        }
    }

    /**
     * Only the shader program is deleted, through GLProgram.release, which leaves its handle at
     * -1.
     */
    public void release() {
        _gl_program.release();
    }

}
