/*
 * Callback that delivers one result of type T.
 */
package com.basic.modular.listener;

public interface ResultListener<T> {
    void result(T item);
}
