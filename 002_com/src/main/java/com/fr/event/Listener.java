package com.fr.event;

/**
 * 事件监听器
 */
public abstract class Listener<T> {

    /**
     * 优先级，越大越先被通知
     */
    private final int priority;

    public Listener() {
        this(0);
    }

    public Listener(int priority) {
        this.priority = priority;
    }

    int priority() {
        return priority;
    }

    /**
     * 事件发生时调用
     *
     * @param event 事件
     * @param param 事件参数
     */
    public abstract void on(Event event, T param);
}
