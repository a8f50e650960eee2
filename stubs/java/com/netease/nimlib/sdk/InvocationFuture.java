// Stand-in for the NIM SDK's pending call (NIM IM cloud SDK, not rebuilt).
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
