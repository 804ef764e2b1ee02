package com.ralvazo.ifore.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralvazo.ifore.application.FrontierApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks pictures before they are uploaded.
 */
public class BitmapUtils {

    /**
     * A picture written to a file, with its size in pixels.
     */
    public static class ImageBean {
        public String path;
        public int width;
        public int height;
    }

    /**
     * Writes a smaller copy of the picture at path whose pixel count is scale times the
     * original's (so the file shrinks about as much), as fileName in the app's cache folder; a
     * name ending in ".jpg" gives JPEG, any other PNG.
     */
    public static File bitmapBitToSmall(String path, float scale, String fileName) throws IOException {
        BitmapFactory.Options bounds = bounds(path);
        float side = (float) Math.sqrt(scale);
        int w = Math.max(1, Math.round(bounds.outWidth * side));
        int h = Math.max(1, Math.round(bounds.outHeight * side));
        Bitmap src = decode(path, bounds.outWidth, w);
        Bitmap small = Bitmap.createScaledBitmap(src, w, h, true);
        if (small != src) {
            src.recycle();
        }
        return write(small, new File(getCacheDir(), fileName));
    }

    /**
     * Scales the picture at path to the given width (keeping its aspect) and writes it as JPEG in
     * the app's cache folder.
     */
    public static ImageBean cropBitmapWithWidth(String path, int width) throws IOException {
        BitmapFactory.Options bounds = bounds(path);
        int height = Math.max(1, Math.round(bounds.outHeight * (width * 1f / bounds.outWidth)));
        Bitmap src = decode(path, bounds.outWidth, width);
        Bitmap scaled = Bitmap.createScaledBitmap(src, width, height, true);
        if (scaled != src) {
            src.recycle();
        }
        File file = write(scaled, new File(getCacheDir(), "crop_" + new File(path).getName() + ".jpg"));
        ImageBean bean = new ImageBean();
        bean.path = file.getAbsolutePath();
        bean.width = width;
        bean.height = height;
        return bean;
    }

    private static BitmapFactory.Options bounds(String path) throws IOException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            throw new IOException("not a picture: " + path);
        }
        return opts;
    }

    private static Bitmap decode(String path, int srcWidth, int width) throws IOException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        while (width > 0 && srcWidth / (opts.inSampleSize * 2) >= width) {
            opts.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) {
            throw new IOException("not a picture: " + path);
        }
        return bitmap;
    }

    private static File getCacheDir() {
        return FrontierApplication.getInstance().getCacheDir();
    }

    private static File write(Bitmap bitmap, File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            boolean jpg = file.getName().endsWith(".jpg");
            bitmap.compress(jpg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
        } finally {
            out.close();
        }
        return file;
    }
}
