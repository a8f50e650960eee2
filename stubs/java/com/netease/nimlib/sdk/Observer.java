// Stand-in for the NIM SDK's event observer (NIM IM cloud SDK, not rebuilt).
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
