/*
 * Holds a server reply as code, msg and a typed data payload, and builds one from JSON with Gson.
 * Both factories build a parameterized Type at runtime, so Gson learns the payload's class even
 * though T is erased. fromJsonArray nests List<beanClass> inside that type.
 */
package com.basic.modular.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The server's answer: code, msg and data.
 */
public class ApiResultAnalysis<T> {

    /**
     * Typed Object so the reply is accepted whatever JSON type the server sends for the code.
     */
    private Object code;
    private String msg;
    private T data;

    public ApiResultAnalysis() {
    }

    public ApiResultAnalysis(Object code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public static <T> ApiResultAnalysis<T> fromJsonObject(String json, Class<T> beanClass) {
        // Without this type Gson would fill data with untyped maps rather than beanClass
        // instances.
        Type type = TypeToken.getParameterized(ApiResultAnalysis.class, beanClass).getType();
        return new Gson().fromJson(json, type);
    }

    public static <T> ApiResultAnalysis<List<T>> fromJsonArray(String json, Class<T> beanClass) {
        Type listType = TypeToken.getParameterized(List.class, beanClass).getType();
        // For example, beanClass User yields ApiResultAnalysis<List<User>>.
        Type type = TypeToken.getParameterized(ApiResultAnalysis.class, listType).getType();
        return new Gson().fromJson(json, type);
    }

    public Object getCode() {
        return code;
    }

    public void setCode(Object code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
