package com.lanrilix.yetan.fragment.table;

/**
 * The publishing steps tell their screen whether the shown step is complete.
 */
public interface NextStateListener {
    void changeState(boolean state);
}
