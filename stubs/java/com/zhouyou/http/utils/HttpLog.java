// Stand-in for RxEasyHttp's HttpLog.
package com.zhouyou.http.utils;

import android.util.Log;

public class HttpLog {

    public static void e(String message) {
        Log.e("EasyHttp", message);
    }
}
