/*
 * Single no-argument callback that signals a close.
 */
package com.basic.modular.listener;

public interface PasswordPayInputListener {

    void close();
}
