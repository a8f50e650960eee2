package com.basic.modular.view.widget;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A PopupWindow that, dropped below an anchor at full height, ends at the screen's bottom instead
 * of covering the anchor (newer Android versions place such a window over the whole screen).
 */
public class MyPopupWindow extends PopupWindow {

    public MyPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public MyPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    @Override
    public void showAsDropDown(View anchor) {
        boolean fillBelowAnchor = getHeight() == ViewGroup.LayoutParams.MATCH_PARENT;
        if (fillBelowAnchor) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int screenHeight = anchor.getResources().getDisplayMetrics().heightPixels;
            if (screenHeight > rect.bottom) setHeight(screenHeight - rect.bottom);
        }
        super.showAsDropDown(anchor);
        if (fillBelowAnchor) setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
