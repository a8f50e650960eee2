package com.lanrilix.yetan;

import com.netease.nim.uikit.common.util.log.LogUtil;

/**
 * IM logging: NIM and the UIKit log to logcat.
 */
public class LogHelper {

    public static void init() {
        LogUtil.i("LogHelper", "IM log to logcat");
    }
}
