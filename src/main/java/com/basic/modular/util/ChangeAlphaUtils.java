package com.basic.modular.util;

import android.graphics.Color;

public class ChangeAlphaUtils {

    /** The color with its alpha set to fraction (0..1) of full. */
    public static int changeAlpha(int color, float fraction) {
        float f = Math.max(0f, Math.min(1f, fraction));
        return Color.argb((int) (Color.alpha(color) * f), Color.red(color), Color.green(color), Color.blue(color));
    }
}
