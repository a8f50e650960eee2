package com.basic.modular.http;

/**
 * The request body: the encrypted parameters under "data".
 */
public class PostPutBean {

    private String data;

    public PostPutBean(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
