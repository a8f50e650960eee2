// Stand-in for the NIM UIKit image picker's screen helper (UIKit not served).
package com.netease.nim.uikit.imagePicker.utils;

import android.content.Context;

public class UIUtil {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
