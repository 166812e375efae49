package com.fr.event;

/**
 * 事件监听器
 */
public abstract class Listener<T> {

    public Listener() {
    }

    /**
     * 事件发生时调用
     *
     * @param event 事件
     * @param param 事件参数
     */
    public abstract void on(Event event, T param);
}
