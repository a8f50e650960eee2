/*
 * Callback with two generic item types: E for clicks, T for actions.
 */
package com.basic.modular.listener;

public interface ActionClickListener<T, E> {
    void ClickListener(E item);
    void ActionListener(T item);
}
