/*
 * Watches every global layout of the activity's decor view and compares the visible window height
 * with the last settled height. A drop or rise larger than a fifth of the screen height is
 * reported as the keyboard showing or hiding. The first layout only records the baseline.
 */
package com.basic.modular.util.yetan;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Tells when the soft keyboard opens or closes, from the change of the window's visible height.
 */
public class SoftKeyBoardListener {

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    /**
     * The visible height that changes are measured from. 0 means it has not been measured yet, and
     * it moves only when a change is reported.
     */
    private int rootViewVisibleHeight;

    private SoftKeyBoardListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        View rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            int visibleHeight = r.height();
            if (rootViewVisibleHeight == 0) {
                rootViewVisibleHeight = visibleHeight;
                return;
            }
            int diff = rootViewVisibleHeight - visibleHeight;
            // a change smaller than this is a bar, not the keyboard
            int threshold = rootView.getResources().getDisplayMetrics().heightPixels / 5;
            // For example, a 2000 px screen gives a 400 px threshold, so a visible height falling
            // from 1900 to 1100 reports keyBoardShow(800).
            if (diff > threshold) {
                listener.keyBoardShow(diff);
                rootViewVisibleHeight = visibleHeight;
            } else if (-diff > threshold) {
                listener.keyBoardHide(-diff);
                rootViewVisibleHeight = visibleHeight;
            }
        });
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        // No handle is returned. The instance stays reachable only through the layout listener on
        // the decor view.
        new SoftKeyBoardListener(activity, listener);
    }
}
