// Stand-in for the NIM SDK's key/value pair (NIM IM cloud SDK, not rebuilt).
package com.netease.nimlib.sdk.util;

public class Entry<K, V> {
    public final K key;
    public final V value;

    public Entry(K key, V value) {
        this.key = key;
        this.value = value;
    }
}
