/*
 * Reads the display's pixel width and height once into a static cache, and looks up the platform's
 * status bar and navigation bar heights by resource name, returning 0 when the system defines no
 * such dimension.
 */
package com.basic.modular.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen, status bar and navigation bar sizes in pixels.
 */
public class TalkScreenUtil {

    private static int[] screenSize;

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenSize = new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static int[] getScreenSize(Context context) {
        // The first call measures the display. Later calls return the same cached array, even
        // after the display size changes, until init runs again.
        if (screenSize == null) init(context);
        return screenSize;
    }

    public static int getStatusBarHeight(Context context) {
        return dimen(context, "status_bar_height");
    }

    public static int getNavBarHeight(Context context) {
        return dimen(context, "navigation_bar_height");
    }

    private static int dimen(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
