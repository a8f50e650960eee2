package com.basic.modular.util;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Drops a second tap on the same view that comes within the given time.
 */
public class OnFastClickUtil {

    private static WeakReference<View> lastView = new WeakReference<>(null);
    private static long lastClickTime;

    public static synchronized boolean isFastDoubleClick(View view, long interval) {
        long now = System.currentTimeMillis();
        boolean fast = view != null && view == lastView.get() && now - lastClickTime < interval;
        lastView = new WeakReference<>(view);
        if (!fast) lastClickTime = now;
        return fast;
    }
}
