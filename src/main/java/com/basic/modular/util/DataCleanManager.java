/*
 * Measures and deletes the internal cache folder, plus the external cache folder when external
 * storage is mounted. Both walk the folder trees recursively. Sizes add up plain file lengths, and
 * deletion removes children before their folder, including the cache folder itself.
 */
package com.basic.modular.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size and removal of the app's caches (internal and external cache folders).
 */
public class DataCleanManager {

    /** The size of the caches, formatted as "1.25MB". */
    public static String getTotalNeedCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllNeedCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /** Deletes dir and everything under it; a plain file is deleted too. */
    public static boolean deleteDir(File dir) {
        // A null or missing folder counts as already deleted.
        if (dir == null || !dir.exists()) return true;
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Stops at the first child that cannot be deleted and reports false, leaving
                    // the remaining children and the folder in place.
                    if (!deleteDir(child)) return false;
                }
            }
        }
        return dir.delete();
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) return 0;
        if (!file.isDirectory()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) size += getFolderSize(child);
        }
        return size;
    }

    private static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB"};
        int i = 0;
        // Divides by 1024 until the value drops below 1024 or the unit reaches GB. For example,
        // 1310720 bytes becomes 1.25 after two steps, giving "1.25MB". Plain bytes keep no
        // decimals: 500 gives "500B".
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        return new BigDecimal(size).setScale(i == 0 ? 0 : 2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[i];
    }
}
