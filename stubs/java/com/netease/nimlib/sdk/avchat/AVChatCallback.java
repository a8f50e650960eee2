// Stand-in for the NIM AVChat SDK's callback (audio is a device; not rebuilt).
package com.netease.nimlib.sdk.avchat;

public interface AVChatCallback<T> {
    void onSuccess(T t);

    void onFailed(int code);

    void onException(Throwable exception);
}
