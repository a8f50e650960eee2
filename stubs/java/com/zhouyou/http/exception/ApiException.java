// Stand-in for RxEasyHttp's ApiException: a failed request with its code (an Integer for network
// and HTTP errors, the server's own code otherwise) and message.
package com.zhouyou.http.exception;

public class ApiException extends Exception {

    private final Object code;

    public ApiException(Throwable cause, Object code) {
        super(cause);
        this.code = code;
    }

    public ApiException(Object code, String message) {
        super(message);
        this.code = code;
    }

    public Object getCode() {
        return code;
    }
}
