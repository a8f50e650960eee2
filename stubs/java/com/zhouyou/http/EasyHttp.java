// Stand-in for RxEasyHttp's EasyHttp: the entry point of HTTP requests.
package com.zhouyou.http;

import android.app.Application;

import com.zhouyou.http.request.DownloadRequest;
import com.zhouyou.http.request.PostRequest;

public final class EasyHttp {

    private static Application context;
    private static String baseUrl = "";

    public static void init(Application app) {
        context = app;
    }

    public static Application getContext() {
        return context;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static DownloadRequest downLoad(String url) {
        return new DownloadRequest(url);
    }

    /** A path is taken relative to the base URL; a full URL is used as it is. */
    public static String fullUrl(String url) {
        return url.startsWith("http://") || url.startsWith("https://") ? url : baseUrl + url;
    }
}
