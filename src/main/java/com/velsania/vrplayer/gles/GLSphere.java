package com.velsania.vrplayer.gles;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * A UV sphere around the origin for equirectangular video: slices around the vertical (Y) axis
 * and slices / 2 stacks from top to bottom, (stacks + 1) * (slices + 1) vertices. Each vertex is
 * 5 floats, x y z then the texture coordinates u v (u = slice / slices, v = stack / stacks).
 * Triangle indices are unsigned shorts, split by stacks over the given number of buffers.
 */
public class GLSphere {

    private static final int FLOATS_PER_VERTEX = 5;
    private static final int FLOAT_SIZE = 4;

    private final FloatBuffer _vertices;
    private final ShortBuffer[] _indices;
    private final int[] _numIndices;

    public GLSphere(int slices, float radius, int numIndexBuffers) {
        int stacks = slices / 2;
        int rowLength = slices + 1;
        if ((stacks + 1) * rowLength > 65536) {
            throw new IllegalArgumentException("<<< too many slices for unsigned short indices: " + slices);
        }

        float[] vertices = new float[(stacks + 1) * rowLength * FLOATS_PER_VERTEX];
        int v = 0;
        for (int i = 0; i <= stacks; i++) {
            double phi = Math.PI * i / stacks;
            for (int j = 0; j <= slices; j++) {
                double theta = 2 * Math.PI * j / slices;
                vertices[v++] = (float) (radius * Math.sin(phi) * Math.cos(theta));
                vertices[v++] = (float) (radius * Math.cos(phi));
                vertices[v++] = (float) (radius * Math.sin(phi) * Math.sin(theta));
                vertices[v++] = (float) j / slices;
                vertices[v++] = (float) i / stacks;
            }
        }
        _vertices = ByteBuffer.allocateDirect(vertices.length * FLOAT_SIZE)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        _vertices.put(vertices).position(0);

        // Buffer k covers the stacks from k * stacks / n up to (k + 1) * stacks / n; each stack
        // gives two triangles per slice.
        _indices = new ShortBuffer[numIndexBuffers];
        _numIndices = new int[numIndexBuffers];
        for (int k = 0; k < numIndexBuffers; k++) {
            int first = k * stacks / numIndexBuffers;
            int end = (k + 1) * stacks / numIndexBuffers;
            short[] indices = new short[(end - first) * slices * 6];
            int n = 0;
            for (int i = first; i < end; i++) {
                for (int j = 0; j < slices; j++) {
                    int a = i * rowLength + j;
                    int b = a + rowLength;
                    indices[n++] = (short) a;
                    indices[n++] = (short) b;
                    indices[n++] = (short) (a + 1);
                    indices[n++] = (short) (a + 1);
                    indices[n++] = (short) b;
                    indices[n++] = (short) (b + 1);
                }
            }
            _numIndices[k] = indices.length;
            _indices[k] = ByteBuffer.allocateDirect(indices.length * 2)
                    .order(ByteOrder.nativeOrder()).asShortBuffer();
            _indices[k].put(indices).position(0);
        }
    }

    public FloatBuffer getVertices() {
        return _vertices;
    }

    /**
     * Bytes from one vertex to the next.
     */
    public int getVerticesStride() {
        return FLOATS_PER_VERTEX * FLOAT_SIZE;
    }

    public ShortBuffer[] getIndices() {
        return _indices;
    }

    public int[] getNumIndices() {
        return _numIndices;
    }
}
