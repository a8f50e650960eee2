/*
 * Gives each cropper folder under the external cache, or under the internal cache when the
 * external one is unavailable, creating it on first use and returning its absolute path.
 */
package com.basic.modular.view.videoRangeBar;

import android.content.Context;

import java.io.File;

/** The folders the video cropper writes to, inside the app's cache. */
public class PictureUtils {

    public static String getSaveEditThumbnailDir(Context context) {
        return dir(context, "edit_thumbnail");
    }

    public static String getSaveEditVideoDir(Context context) {
        return dir(context, "edit_video");
    }

    public static String getSaveCompressVideoDir(Context context) {
        return dir(context, "compress_video");
    }

    private static String dir(Context context, String name) {
        // getExternalCacheDir returns null when shared storage is not available.
        File root = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(root, name);
        if (!dir.exists()) dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
