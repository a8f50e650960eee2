/*
 * Pairs a bizId with a token, both plain strings that stay null until they are set.
 */
package com.basic.modular.bean;

public class VerifyTokenBean {

    private String bizId;
    private String token;

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
