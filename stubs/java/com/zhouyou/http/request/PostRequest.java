// Stand-in for RxEasyHttp's PostRequest: a JSON POST over HttpURLConnection, answered as code, msg and data.
package com.zhouyou.http.request;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.exception.ApiException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.Observable;

public class PostRequest {

    static final int TIMEOUT = 15000;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String json;

    public PostRequest(String url) {
        this.url = url;
    }

    /** A null or empty value sends no header. */
    public PostRequest headers(String key, String value) {
        if (value != null && !value.isEmpty()) headers.put(key, value);
        return this;
    }

    /** A null body sends an empty one. */
    public PostRequest upJson(String json) {
        this.json = json;
        return this;
    }

    /**
     * The answer read into type when its code is 200; any other code becomes an ApiException with
     * that code and msg, and a failed transport an ApiException with an Integer code.
     */
    public <T> Observable<T> execute(Type type) {
        // No schedulers are applied, so the request runs on whichever thread subscribes.
        // RxEasyHttp's execute instead subscribes on an IO thread and delivers on the Android main
        // thread.
        return Observable.fromCallable(() -> {
            JsonObject answer = new JsonParser().parse(call()).getAsJsonObject();
            JsonElement code = answer.get("code");
            if (code != null && code.isJsonPrimitive() && code.getAsJsonPrimitive().isNumber() && code.getAsInt() == 200) {
                // The whole answer object is read into type here. RxEasyHttp's execute(Type)
                // instead hands on only the data field of a successful result.
                return new Gson().<T>fromJson(answer, type);
            }
            JsonElement msg = answer.get("msg");
            Object c = code == null || code.isJsonNull() ? null
                    : code.getAsJsonPrimitive().isNumber() ? (Object) code.getAsInt() : code.getAsString();
            throw new ApiException(c, msg == null || msg.isJsonNull() ? "" : msg.getAsString());
        });
    }

    private String call() throws ApiException {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(EasyHttp.fullUrl(url)).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            for (Map.Entry<String, String> h : headers.entrySet()) conn.setRequestProperty(h.getKey(), h.getValue());
            try (OutputStream out = conn.getOutputStream()) {
                if (json != null) out.write(json.getBytes(UTF8));
            }
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) throw new ApiException(status, "HTTP " + status);
            try (InputStream in = conn.getInputStream()) {
                return new String(readAll(in), UTF8);
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            throw transport(e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** 1009 no connection or unknown host, 1010 timeout, 1000 anything else. */
    static ApiException transport(IOException e) {
        int code = e instanceof ConnectException || e instanceof UnknownHostException ? 1009
                : e instanceof SocketTimeoutException ? 1010 : 1000;
        return new ApiException(e, code);
    }
}
