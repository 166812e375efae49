/*
 * Cannot be instantiated, so an Event<Null> can only be fired with a null parameter.
 */
package com.fr.event;

/**
 * 不携带参数的事件的参数类型
 */
public final class Null {

    private Null() {
    }
}
