/*
 * Measures and empties the app's internal cache directory, plus the external one when storage is
 * mounted, by walking each tree recursively.
 */
package com.valtetec.dell.enjoy_student.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

//应用缓存的大小与清除
public class ClearMemoryUtils {

    //内部缓存目录加外部缓存目录的大小，如 "1.2MB"
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return formatSize(size);
    }

    //清空缓存目录
    public static void clearAllCache(Context context) {
        deleteContent(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContent(context.getExternalCacheDir());
        }
    }

    /**
     * A null or missing file counts as 0, and so does a directory whose listing fails.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    /**
     * Each entry's contents are deleted before the entry itself, because File.delete fails on a
     * non-empty directory; the cache directories themselves stay, and failed deletes are ignored.
     */
    private static void deleteContent(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            deleteContent(f);
            f.delete();
        }
    }

    /**
     * For 1536000 bytes: 1500 KB is at least 1024, so it becomes 1.46 MB and prints 1.5MB; 512
     * prints 512B, and GB is the largest unit.
     */
    private static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int i = 0;
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        return String.format(Locale.US, "%.1f%s", value, units[i]);
    }
}
