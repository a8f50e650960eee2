package com.basic.modular.util;

import android.view.View;

/**
 * Drops a second tap on the same view that comes within the given time.
 */
public class OnFastClickUtil {

    private static int lastViewId = View.NO_ID;
    private static long lastClickTime;

    public static synchronized boolean isFastDoubleClick(View view, long interval) {
        long now = System.currentTimeMillis();
        int id = view == null ? View.NO_ID : view.getId();
        boolean fast = id == lastViewId && now - lastClickTime < interval;
        lastViewId = id;
        if (!fast) lastClickTime = now;
        return fast;
    }
}
