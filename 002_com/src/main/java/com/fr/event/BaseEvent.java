/*
 * Has no equals override, so each instance is a distinct key in EventDispatcher's listener map.
 */
package com.fr.event;

/**
 * 通用事件，以实例区分
 */
public class BaseEvent<T> implements Event<T> {

    public BaseEvent() {
    }
}
