/*
 * Callback that receives an int type for either a click or a delete.
 */
package com.basic.modular.listener;

public interface ActionListener {
    void onClick(int type);
    void onDel(int type);
}
