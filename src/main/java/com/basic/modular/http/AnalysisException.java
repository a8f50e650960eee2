package com.basic.modular.http;

/**
 * A server or decoding error with the code and message to show.
 */
public class AnalysisException extends Exception {

    private Object code;
    private String msg;

    public AnalysisException(Object code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    public Object getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
