package com.fr.event;

/**
 * 事件，T为事件携带的参数类型
 */
public interface Event<T> {
}
