// Stand-in for RxEasyHttp's HttpParams: the query parameters of a request.
package com.zhouyou.http.model;

import java.util.LinkedHashMap;

public class HttpParams {

    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();

    public HttpParams() {
    }

    public HttpParams(String key, String value) {
        put(key, value);
    }

    public void put(String key, String value) {
        urlParamsMap.put(key, value);
    }
}
