package com.basic.modular.listener;

/**
 * Reports an item together with whether it started or stopped.
 */
public interface MonitorListener<T> {
    /**
     * @param isStart 是否启动
     */
    void listener(T item,boolean isStart);
}
