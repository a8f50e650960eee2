// Stand-in for RxEasyHttp's EasyHttp: the entry point of HTTP requests.
package com.zhouyou.http;

import android.app.Application;

public final class EasyHttp {

    private static Application context;

    public static void init(Application app) {
        context = app;
    }

    public static Application getContext() {
        return context;
    }
}
