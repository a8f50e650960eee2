package com.basic.modular.util;

import android.content.Context;

import com.basic.modular.BaseApplication;

import java.io.File;

/**
 * The app's folders on the device; each is made when first asked for.
 */
public class PathFileManager {

    private static String dir(File parent, String name) {
        File dir = new File(parent, name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    private static File root(Context context) {
        File external = context.getExternalFilesDir(null);
        return external != null ? external : context.getFilesDir();
    }

    public static String getInterPathPicture(Context context) {
        return dir(root(context), "picture");
    }

    public static String getPathPictureCompression(Context context) {
        return dir(root(context), "compression");
    }

    public static String getPathTemp(Context context) {
        return dir(context.getCacheDir(), "temp");
    }

    public static String getInterVideoPath(Context context) {
        return dir(root(context), "video");
    }

    public static String getFilePathFileDownload() {
        return dir(root(BaseApplication.getApplication()), "download");
    }

    /**
     * The gift folder holds one folder per category, each with the pictures in pic/ and the
     * animations in svg/.
     */
    public static String getInterGiftPath(Context context) {
        return dir(context.getFilesDir(), "gift");
    }

    public static String getInterGiftPicResource(Context context, String type) {
        return dir(new File(getInterGiftPath(context), type), "pic");
    }

    public static String getInterGiftSvgResource(Context context, String type) {
        return dir(new File(getInterGiftPath(context), type), "svg");
    }
}
