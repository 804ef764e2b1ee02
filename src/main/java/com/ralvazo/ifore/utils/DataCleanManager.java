package com.ralvazo.ifore.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * Sizes and clears the app's cache folders.
 */
public class DataCleanManager {

    /**
     * Deletes what the internal cache folder holds.
     */
    public static void cleanInternalCache(Context context) {
        deleteContent(context.getCacheDir());
    }

    /**
     * Deletes what the external cache folder holds, when there is one.
     */
    public static void cleanExternalCache(Context context) {
        deleteContent(context.getExternalCacheDir());
    }

    /**
     * Bytes held by the folder and everything below it; 0 for null or a missing folder.
     */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * A byte count as text with two decimals in the largest fitting unit, e.g. "0.0Byte",
     * "1.50KB", "2.00MB".
     */
    public static String getFormatSize(double size) {
        double kb = size / 1024;
        if (kb < 1) {
            return size + "Byte";
        }
        String[] units = { "KB", "MB", "GB", "TB" };
        double value = kb;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }

    private static void deleteContent(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteContent(child);
                child.delete();
            }
        }
    }
}
