// Stand-in for AndroidAutoSize's LogUtils: error lines to logcat under the tag "AndroidAutoSize".
package me.jessyan.autosize.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "AndroidAutoSize";

    private LogUtils() {
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
