/*
 * Callback that delivers a whole List of T in one result call.
 */
package com.basic.modular.listener;

import java.util.List;

public interface ResultArrayListener<T> {
    void result(List<T> item);
}
