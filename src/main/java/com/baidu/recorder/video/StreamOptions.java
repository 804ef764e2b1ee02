package com.baidu.recorder.video;

/**
 * Geometry of the published stream. The size set is the camera's, whose NV21 frames are
 * landscape; a portrait stream swaps width and height, and process turns each frame upright: 90
 * degrees clockwise for the back camera, 270 for the front one.
 */
public class StreamOptions {
    private boolean frontCamera = false;
    private boolean portrait = true;
    private int width = 0;
    private int height = 0;

    public void setFrontCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
    }

    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return portrait ? height : width;
    }

    public int getHeight() {
        return portrait ? width : height;
    }

    /**
     * Returns the frame as the stream needs it: a landscape stream, or a frame shorter than one
     * NV21 picture of the set size, is returned as given.
     */
    public byte[] process(byte[] frame) {
        int ySize = width * height;
        if (!portrait || frame == null || ySize == 0 || frame.length < ySize * 3 / 2) {
            return frame;
        }
        byte[] out = new byte[ySize * 3 / 2];
        // Y plane: the pixel (x, y) goes to (height - 1 - y, x) clockwise or (y, width - 1 - x)
        // counter-clockwise, in rows that are height wide.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int to = frontCamera ? (width - 1 - x) * height + y : x * height + height - 1 - y;
                out[to] = frame[y * width + x];
            }
        }
        // VU plane: the same turn on the half-size grid of byte pairs.
        int cw = width / 2;
        int ch = height / 2;
        for (int j = 0; j < ch; j++) {
            for (int i = 0; i < cw; i++) {
                int from = ySize + (j * cw + i) * 2;
                int to = ySize + (frontCamera ? (cw - 1 - i) * ch + j : i * ch + ch - 1 - j) * 2;
                out[to] = frame[from];
                out[to + 1] = frame[from + 1];
            }
        }
        return out;
    }
}
