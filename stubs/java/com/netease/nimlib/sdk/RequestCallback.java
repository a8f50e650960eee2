// Stand-in for the NIM SDK's request callback (NIM IM cloud SDK, not rebuilt).
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
