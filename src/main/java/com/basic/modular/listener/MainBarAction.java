/*
 * Callback with seven no-argument actions, one per bar menu entry, none carrying data.
 */
package com.basic.modular.listener;

public interface MainBarAction {
    void mineDev();
    void contactAddFriends();
    void chatAddFriends();
    void chatScan();
    void chatGroupChat();
    void chatImChat();
    void chatLogout();
}
