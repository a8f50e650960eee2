/*
 * Collects request parameters in insertion order and turns them into a request payload in one of
 * three forms. The first is AES-encrypted JSON wrapped in a PostPutBean. The second is that
 * encrypted string as the single "data" parameter of an HttpParams, and the third is plain JSON.
 * Callers put keys first and then pass the object to a static converter. Each converter returns
 * null when the params object is null or holds nothing.
 */
package com.basic.modular.http;

import android.util.Log;

import com.basic.modular.util.decode.AESUtils;
import com.google.gson.Gson;
import com.zhouyou.http.model.HttpParams;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * description：Post方式请求参数
 */

public class HttpPostParams<T> {
    private static final String TAG = "HttpPostParams";
    private static final String PARAMS_DATA = "data";
    /**
     * A LinkedHashMap, so the JSON lists fields in put order; putting an existing key replaces its
     * value and keeps its first position.
     */
    HashMap<String, Object> easyParms = new LinkedHashMap<>();

    public HttpPostParams() {
        initMap();
    }

    public HttpPostParams(String str, String param) {
        initMap();
        put(str, param);
    }

    private void initMap() {
        // Replaces the map with a new empty one, dropping anything already put.
        easyParms = new LinkedHashMap<>();
    }

    public void put(Map<String, String> paramsMap) {
        // A null or empty map is ignored, leaving the current entries unchanged.
        if (null == paramsMap || paramsMap.isEmpty()) {
            return;
        }
        easyParms.putAll(paramsMap);
    }

    public void put(String key, String value) {
        easyParms.put(key, value);
    }

    public void put(String key, List<T> param) {
        easyParms.put(key, param);
    }

    public void put(String key, Map<Object, Object> param) {
        easyParms.put(key, param);
    }

    public void remove(String key) {
        easyParms.remove(key);
    }

    public void clear() {
        easyParms.clear();
    }

    /**
     * 普通 数据加密
     */
    public static String putChainsParams(HttpPostParams params) {
        if (null == params || params.easyParms.isEmpty()) return null;
        // Gson serializes the whole map, so list and map values become nested JSON arrays and
        // objects.
        String dataStr = new Gson().toJson(params.easyParms);
        // Only the number of entries is logged, not their values.
        Log.i(TAG, "putEncryptionChainsParams: ==>>  " + params.easyParms.size() + " params");

        // The JSON string is encrypted with a fixed key, and the encrypted string is then wrapped
        // in a PostPutBean and serialized to JSON again.
        dataStr = AESUtils.encryptToString(dataStr, "YOUR_AES_KEY_16B");
        return new Gson().toJson(new PostPutBean(dataStr));
    }


    public static HttpParams putChainsParamsGet(HttpPostParams params) {
        if (null == params || params.easyParms.isEmpty()) return null;
        String dataStr = new Gson().toJson(params.easyParms);
        Log.i(TAG, "putEncryptionChainsParams: ==>>  " + params.easyParms.size() + " params");
        dataStr = AESUtils.encryptToString(dataStr, "YOUR_AES_KEY_16B");

        // The encrypted JSON becomes the one parameter named "data".
        return new HttpParams(PARAMS_DATA, dataStr);
    }

    /**
     * 普通 数据
     */
    public static String putNormalParams(HttpPostParams params) {
        if (null == params || params.easyParms.isEmpty()) return null;
        String dataStr = new Gson().toJson(params.easyParms);
        Log.i(TAG, "putNormalParams: ==>>  " + params.easyParms.size() + " params");
        // Returned as plain JSON, without encryption or wrapping.
        return dataStr;
    }
}
