/*
 * Callback with separate no-argument methods for cancel and for confirm.
 */
package com.basic.modular.listener;

public interface DialogListenr {
    void onCancel();
    void onConfirm();
}
