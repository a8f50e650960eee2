/*
 * Callback that signals a result and carries no data.
 */
package com.basic.modular.listener;

public interface SimpleListener {
    void result();
}
