package com.ralvazo.ifore.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's own folders and file moves.
 */
public class FileUtils {

    private static File sImageDir;

    /**
     * Sets up the image folder: AppConfig.PATH_IMAGES under the app's external files folder, or
     * under its internal files folder when there is no external storage.
     */
    public static void init(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        sImageDir = new File(base, AppConfig.PATH_IMAGES);
        if (!sImageDir.exists()) {
            sImageDir.mkdirs();
        }
    }

    /**
     * Folder for downloaded images (start-page ad, sign-in pictures); created when missing.
     */
    public static File getImageDir() {
        if (!sImageDir.exists()) {
            sImageDir.mkdirs();
        }
        return sImageDir;
    }

    /**
     * Moves src to dir/name, replacing a file already there; copies and deletes when a rename is
     * not possible. Returns the moved file, or null when the move fails.
     */
    public static File moveFile(File src, String dir, String name) {
        if (src == null || !src.exists()) {
            return null;
        }
        File targetDir = new File(dir);
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }
        File target = new File(targetDir, name);
        if (target.exists()) {
            target.delete();
        }
        if (src.renameTo(target)) {
            return target;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            target.delete();
            return null;
        } finally {
            close(in);
            close(out);
        }
        src.delete();
        return target;
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
